package com.fenlatix.watch.entity;

import com.fenlatix.watch.util.ApiClient;
import com.fenlatix.watch.util.EntityStringHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a server list in the EasyUI datagrid shape {"total": n, "rows": [...]}: total is
 * the number of records on the server, rows the records of this page.
 */
public class EasyUIDataGrid<T> implements Serializable {
    private static final long serialVersionUID = -4711738468431565702L;

    private int total;                  //总记录数
    private List<T> rows = new ArrayList<T>();

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }

    /**
     * Fills this grid from {"total": n, "rows": [{...}, ...]}, each row a rowClass filled by
     * field name. A null json leaves it empty.
     */
    @SuppressWarnings("unchecked")
    public void setValue(JSONObject json, Class<T> rowClass) {
        // Reset first so a reused grid keeps nothing from an earlier page, even when json is null.
        total = 0;
        // A new list rather than clear(), so a list handed out earlier by getRows keeps its rows.
        rows = new ArrayList<T>();
        if (json == null)
            return;
        JSONArray array = json.optJSONArray("rows");
        // Without "total" the row count stands in: {"rows":[a,b]} gives 2; with neither key, 0.
        total = json.optInt("total", array == null ? 0 : array.length());
        try {
            if (array != null)
                rows = (List<T>) ApiClient.fromJson(array, List.class, rowClass);
        } catch (Exception e) {
            // One unconvertible row fails the whole page; total is already set while rows stays
            // empty.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return EntityStringHelper.reflectToString(this);
    }
}
