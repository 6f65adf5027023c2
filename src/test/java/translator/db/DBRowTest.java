/*
 * Tests DBRow through a small Item subclass, against an item table recreated before each test over
 * its own JDBC connection and closed after. Rows come from an ordered map that holds an extra key
 * with no column. The tests check that columns follow the map's order and leave that key out, and
 * that set and unset layer values over the map. The write tests check the returned counts and read
 * the stored name back directly.
 */
package translator.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DBRowTest {

    /** What a caller of the library supplies: the table and its primary key. */
    static class Item extends DBRow {
        Item(Map<String,Object> datas) throws SQLException{ super(datas); }
        public String getTableName(){ return "item"; }
        public String[] getPrimaryKeys(){ return new String[]{"id"}; }
    }

    private Connection jdbc;

    @BeforeEach
    void createTable() throws SQLException{
        // Reads the same db.url property that DB uses, so both open the same URL.
        jdbc = DriverManager.getConnection(System.getProperty("db.url"));
        try (Statement statement = jdbc.createStatement()){
            statement.execute("DROP TABLE IF EXISTS item");
            statement.execute("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT, qty INTEGER)");
        }
    }

    @AfterEach
    void close() throws SQLException{
        jdbc.close();
    }

    private Item item(int id, String name) throws SQLException{
        Map<String,Object> datas = new LinkedHashMap<>();
        datas.put("name", name);
        // extra has no column in item. It sits between name and id to show that it is dropped
        // without disturbing their order.
        datas.put("extra", "not in the table");
        datas.put("id", id);
        return new Item(datas);
    }

    private String nameOf(int id) throws SQLException{
        try (Statement statement = jdbc.createStatement();
                ResultSet rs = statement.executeQuery("SELECT name FROM item WHERE id=" + id)){
            // Gives null when no row has that id, which lets the update test confirm nothing was
            // inserted.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void keepsTheTableColumnsOfTheMapInOrder() throws SQLException{
        Item item = item(1, "a");
        assertArrayEquals(new String[]{"name", "id"}, item.getColumns());
        assertEquals("a", item.get("name"));
        // Expected form: one tab-indented "column : value" line per column, inside braces.
        assertEquals("{\n\tname : a\n\tid : 1\n}", item.toString());
    }

    @Test
    void setAndUnsetShadowTheWrappedRow() throws SQLException{
        Item item = item(1, "a");
        // Setting null still counts as a set value. qty is a table column and nope is not, so get
        // returns nope's value but the column lists leave it out.
        item.set("name", null).set("qty", 3).set("nope", 5);
        assertNull(item.get("name"));
        assertEquals(5, item.get("nope"));
        assertArrayEquals(new String[]{"name", "id", "qty"}, item.getColumns());
        // Per this assertion, the updatable columns exclude the primary key id.
        assertArrayEquals(new String[]{"name", "qty"}, item.getUpdatableColumns());
        item.unset("name");
        // After unset, get falls back to the map's value, yet getColumns no longer lists name.
        assertEquals("a", item.get("name"));
        assertArrayEquals(new String[]{"id", "qty"}, item.getColumns());
        // Two set values remain after name is unset.
        assertEquals(2, item.getUpdatedColumns().length);
        assertTrue(item.colExists("qty"));
        assertFalse(item.colExists("nope"));
    }

    @Test
    void insertWritesTheRowOnce() throws SQLException{
        assertEquals(1, item(1, "a").insert());
        assertEquals("a", nameOf(1));
        // A second insert with the same key fails inside insertRow, which logs the error, returns
        // 0 and leaves the stored name unchanged.
        assertEquals(0, item(1, "b").insert());
        assertEquals("a", nameOf(1));
    }

    @Test
    void updateChangesTheRowWithThatKey() throws SQLException{
        item(1, "a").insert();
        assertEquals(1, item(1, "a").set("name", "b").update());
        assertEquals("b", nameOf(1));
        // An update that matches no key returns 0 and inserts nothing.
        assertEquals(0, item(2, "c").update());
        assertNull(nameOf(2));
    }

    @Test
    void saveUpdatesOrInserts() throws SQLException{
        item(1, "a").insert();
        // id 1 exists, so save updates it. id 2 does not, so its update matches 0 rows and save
        // inserts it. Both calls return 1.
        assertEquals(1, item(1, "b").save());
        assertEquals(1, item(2, "c").save());
        assertEquals("b", nameOf(1));
        assertEquals("c", nameOf(2));
    }
}
