package translator.db;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row over a map: its columns are the map's keys, in the map's order.
 */
public class RowImpl implements Row{
    private Map<String,Object> datas;

    public RowImpl(){
        this(new LinkedHashMap<>());
    }

    public RowImpl(Map<String,Object> datas){
        this.datas = datas;
    }

    @Override
    public String[] getColumns(){
        return datas.keySet().toArray(new String[]{});
    }

    @Override
    public Object get(String col){
        return datas.get(col);
    }
}
