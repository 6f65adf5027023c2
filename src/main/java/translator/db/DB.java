/*
 * Holds one lazily created DB and one lazily opened JDBC connection, using db.url or else a SQLite
 * file. It builds parameterised INSERT and UPDATE statements from a DBRow's table name, columns
 * and primary keys. insertRow, updateRow and saveRow all pass their SQL and column order to
 * execute, which binds each value by position. saveRow tries the update first and inserts only
 * when no row matched.
 */
package translator.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import util.Utils;

/**
 * The one shared database, reached through JDBC at the URL in the system property db.url.
 */
public class DB {
    private static DB instance;
    private Connection connection;

    public static DB connect(){
        if(instance == null)
            instance = new DB();
        return instance;
    }

    /**
     * The connection is opened on first use and then reused for every statement. Nothing here
     * closes it.
     */
    private Connection getConnection() throws SQLException{
        if(connection == null)
            connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:sqlite:translator.db"));
        return connection;
    }

    public String[] getColumnNames(String table) throws SQLException{
        List<String> names = new ArrayList<>();
        // JDBC treats table as a name pattern here. Null catalog, schema and column pattern match
        // every column of each matching table.
        try (ResultSet columns = getConnection().getMetaData().getColumns(null, null, table, null)){
            while(columns.next())
                names.add(columns.getString("COLUMN_NAME"));
        }
        return names.toArray(new String[]{});
    }

    public int insertRow(DBRow row){
        String[] cols = row.getColumns();
        // Example: columns {name, id} of table item give INSERT INTO item (name,id) VALUES (?,?).
        String sql = "INSERT INTO " + row.getTableName() + " (" + Utils.join(cols, ",") + ") VALUES ("
                + String.join(",", Collections.nCopies(cols.length, "?")) + ")";
        try {
            return execute(sql, row, cols);
        } catch (SQLException ex) {
            // Failures such as a duplicate key are logged and reported as 0 rows instead of being
            // thrown.
            Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }

    public int updateRow(DBRow row) throws SQLException{
        String[] cols = row.getUpdatableColumns();
        String[] keys = row.getPrimaryKeys();
        // Example: cols {name, qty} and keys {id} give UPDATE item SET name=?,qty=? WHERE id=?.
        // The values are bound with cols first, then keys, matching the placeholders.
        String sql = "UPDATE " + row.getTableName() + " SET " + Utils.join(cols, "=?,") + "=?"
                + " WHERE " + Utils.join(keys, "=? AND ") + "=?";
        return execute(sql, row, Stream.of(cols, keys).flatMap(Arrays::stream).toArray(String[]::new));
    }

    public int saveRow(DBRow row) throws SQLException{
        int count = updateRow(row);
        // A count of 0 means no row had those key values, so the row is inserted. Insert errors
        // then show up as 0, not as an exception.
        return count > 0 ? count : insertRow(row);
    }

    private int execute(String sql, DBRow row, String[] cols) throws SQLException{
        try (PreparedStatement statement = getConnection().prepareStatement(sql)){
            for(int i = 0; i < cols.length; i++)
                statement.setObject(i + 1, row.get(cols[i]));
            return statement.executeUpdate();
        }
    }
}
