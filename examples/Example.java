/*
 * Recreates the word table over its own JDBC connection, then writes three rows through the Word
 * subclass of DBRow: two inserts, an update that adds a translation, and one save timed by
 * Benchmarks. It prints the three rows. If a URL is given as the first argument, it also prints
 * what WebUtils.get returns for it.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import translator.db.DBRow;
import util.Benchmarks;
import util.WebUtils;

/** Writes rows of a table through DBRow and, given a URL, prints what WebUtils.get reads there. */
public class Example {

    static class Word extends DBRow {
        Word(Map<String,Object> datas) throws SQLException{ super(datas); }
        public String getTableName(){ return "word"; }
        public String[] getPrimaryKeys(){ return new String[]{"id"}; }
    }

    public static void main(String[] args) throws SQLException{
        // Dropping and recreating the table first means ids 1 to 3 are free on every run.
        try (Connection connection = DriverManager.getConnection(System.getProperty("db.url"));
                Statement statement = connection.createStatement()){
            statement.execute("DROP TABLE IF EXISTS word");
            statement.execute("CREATE TABLE word (id INTEGER PRIMARY KEY, text TEXT, translation TEXT)");
        }
        Word hello = new Word(Map.of("id", 1, "text", "hello"));
        hello.insert();
        Word cat = new Word(Map.of("id", 2, "text", "cat"));
        cat.insert();
        hello.set("translation", "bonjour").update();
        Word dog = new Word(Map.of("id", 3, "text", "dog", "translation", "chien"));
        Benchmarks.basicBenchmark(() -> {
            try {
                dog.save();
            } catch (SQLException ex) {
                // Wrapping lets the checked exception leave the lambda. The count 1 below runs the
                // save a single time.
                throw new RuntimeException(ex);
            }
        }, 1);
        System.out.println(hello + "\n" + cat + "\n" + dog);
        if (args.length > 0)
            System.out.println(WebUtils.get(args[0]));
    }
}
