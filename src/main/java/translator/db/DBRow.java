/*
 * Wraps an existing Row so that changed values can be staged on top of it, holding them in a map
 * that shadows the wrapped row and exposing only columns that both the row and the subclass's
 * table report. Subclasses supply the table name and primary keys; update, save and insert hand
 * the whole object to DB.connect(), which reads it back through getColumns, getUpdatedColumns,
 * getUpdatableColumns and get.
 */
package translator.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DBRow extends RowImpl{
    private Row row;
    private Map<String,Object> updatedDatas;
    private List<String> columns;
    
    public DBRow(Row row) throws SQLException{
        this.row = row; 
        String[] rowCols = row.getColumns();
        // The column list keeps the row's own column order and drops any name the table lacks: row
        // columns [id, name, tmp] against table columns [name, id] give [id, name].
        String[] dbColNames = DB.connect().getColumnNames(getTableName());
        System.out.println("");
        columns = new ArrayList<>();
        for(String rowCol : rowCols)
            for(String dbCol : dbColNames)
                if(rowCol.equals(dbCol))
                    columns.add(dbCol);
        updatedDatas = new HashMap<>(); 
    } 

    public DBRow(Map<String,Object> datas) throws SQLException {
        this(new RowImpl(datas));
    }

    /**
     * Dropping the column as well as its staged value makes get fall back to the wrapped row while
     * getColumns no longer lists it.
     */
    public DBRow unset(String col){
        updatedDatas.remove(col);
        columns.remove(col); 
        return this;
    }
    
    /**
     * The value is always staged, but the column list only grows when the table really has that
     * column, so a staged value for an unknown column stays readable through get without being
     * listed.
     */
    public DBRow set(String col,Object value) throws SQLException{
        updatedDatas.put(col,value);
        if(!columns.contains(col) && colExists(col))
            columns.add(col);
        return this;
    } 

    public int update() throws SQLException{ return DB.connect().updateRow(this); }
    public int save() throws SQLException{ return DB.connect().saveRow(this); }
    public int insert(){ return DB.connect().insertRow(this); }
    
    public abstract String getTableName();
    public abstract String[] getPrimaryKeys(); 
    
    @Override
    public Object get(String col){
        // Checking the key rather than the value lets a staged null override a non-null value in
        // the wrapped row.
        if(updatedDatas.containsKey(col))
            return updatedDatas.get(col);
        return row.get(col) ; 
    }

    @Override
    public final String[] getColumns(){
        return columns.toArray(new String[]{}); 
    }

    public String[] getUpdatedColumns(){
        return updatedDatas.keySet().toArray(new String[]{});
    }

    /**
     * Filters the current columns against the primary keys: columns [id, name] with primary key
     * [id] give [name].
     */
    public String[] getUpdatableColumns(){
        String[] cols = getColumns();
        String[] primaries = getPrimaryKeys();
        List<String> upCols = new ArrayList<>();
        for(String col : cols){
            boolean insert = true;
            for(String key : primaries)
                if(key.equals(col)){
                    insert = false;
                    break ; 
                }
            if(insert) 
                upCols.add(col);
        }
        return upCols.toArray(new String[]{}); 
    }

    /**
     * Fetches the table's column names again on every call and compares them case-sensitively.
     */
    public boolean colExists(String name) throws SQLException{
        String[] dbCols = DB.connect().getColumnNames(getTableName());
        for(String dbCol:dbCols)
            if(dbCol.equals(name))
                return true;
        return false;
    }

    private List<String> asList(String[] columns){
        List<String> cols = new ArrayList<String>();
        cols.addAll(Arrays.asList(columns));
        return cols;
    }

    @Override
    public String toString(){
        String result = "{\n";
        for(String col : getColumns())
            result += "\t"+col+" : "+get(col)+"\n";
        result += "}" ;
        return result ;
    }
}
