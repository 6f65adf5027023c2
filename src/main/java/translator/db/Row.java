/*
 * Read view of a row: column names and value lookup by column.
 */
package translator.db;

public interface Row {
    String[] getColumns();
    Object get(String col);
}
