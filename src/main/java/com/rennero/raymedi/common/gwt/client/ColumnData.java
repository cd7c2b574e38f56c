/*
 * Keeps a static table of resource texts shared by all screens. Each instance holds one master
 * field: its table, column, label, attribute flag, default and ajax id, plus the values loaded for
 * it row by row. getColValue reads those rows without throwing past their end, giving "" instead.
 */
package com.rennero.raymedi.common.gwt.client;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the UI resource texts of the screen (static) and, as an instance, the metadata of one
 * field of a master together with the values loaded for it.
 */
public class ColumnData {
    /**
     * Static, so every screen on the page shares it; adding a key that is already present replaces
     * its text.
     */
    private static HashMap<String, String> resources = new HashMap<String, String>();

    public static void addResourceItem(String key, String text) {
        resources.put(key, text);
    }

    /** The text of the resource key, null when there is none. */
    public static String getResourceItem(String key) {
        return resources.get(key);
    }

    public String TABLE_NAME;
    public String COL_NAME;
    public String COL_LABEL;
    public boolean COL_IS_ATT = false;
    public String COL_DEFA;
    public String COL_AJAX_ID;

    // One list per loaded row: the column value and, for ajax fields, the display text
    private ArrayList<ArrayList> colValues = new ArrayList<ArrayList>();

    /**
     * Each call appends one row, so row indexes follow the order of loading.
     */
    public void addColValue(ArrayList value) {
        colValues.add(value);
    }

    public ArrayList<ArrayList> getColValues() {
        return colValues;
    }

    /** Entry index (0 the value, 1 the display text) of the loaded row, "" when absent. */
    public String getColValue(int row, int index) {
        // Only the upper bounds are checked: row 3 of a two-row list gives "", and a null entry
        // also gives "".
        if (row < colValues.size() && index < colValues.get(row).size()) {
            Object o = colValues.get(row).get(index);
            return o == null ? "" : String.valueOf(o);
        }
        return "";
    }
}
