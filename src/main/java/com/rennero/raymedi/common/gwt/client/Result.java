package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *  new type of result passed from server and client. This Result will be used in the
 *  {@link DBReader#getMap} functions.
 */
public class Result implements IsSerializable{

    public Result() {
    }

    public Result(Map map) {
        this(map, true);
    }

    /**
     * Keeps the given map itself, so the setters write into the caller's map. With asString false
     * the rows go to dataList, and getData, getRowCount and getValue see no rows.
     */
    public Result(Map map, boolean asString) {
        this.map = map;
        columnNames = (ArrayList)map.get("columnNames");
        if(asString) {
            data = (ArrayList)map.get("data");
        } else {
            dataList = (ArrayList)map.get("data");
        }
        columnTypes = (ArrayList)map.get("columnTypes");
        multiData = (HashMap)map.get("multidata");
        HashMap<String, String> requestDetails = (HashMap) map.get("requestdtl");
        // When there is no requestdtl entry the empty default stays, so getRequestData never
        // returns null.
        if (requestDetails != null) {
            requestDtl = requestDetails;
        }
        
    }


    /** Constructor with column name and data */
    public Result(ArrayList<String> columnNames, ArrayList<ArrayList<String>> data) {
        // Stores the lists in the map too, so getMap matches the fields.
        this.columnNames = columnNames; this.data = data;
        map.put("columnNames", columnNames);
        map.put("data", data);
    }
    
    /** Constructor with column name, data AND the column types */
    public Result(ArrayList<String> columnNames, ArrayList<ArrayList<String>> data, ArrayList<String> columnTypes) {
        this.columnNames = columnNames; this.data = data; 
        map.put("columnNames", columnNames);
        map.put("data", data);
        this.columnTypes = columnTypes;
        map.put("columnTypes", columnTypes);
    }
    @Override
    public String toString() {
        return "column names :"+this.getColumnNames().toString() + "\n data:"+ this.getData().toString();
    }
    private ArrayList<String> columnNames = new ArrayList<String>();

    public ArrayList<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(ArrayList<String> columnNames) {
        this.columnNames = columnNames;
        map.put("columnNames", columnNames);
    }
    private HashMap multiData = null;

    public HashMap getMultiData() {
        return multiData;
    }
    private HashMap<String, String> requestDtl = new HashMap();

    public HashMap<String, String> getRequestData() {
        return requestDtl;
    }
    private ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();

    public ArrayList<ArrayList<String>> getData() {
        return data;
    }

    public void setData(ArrayList<ArrayList<String>> data) {
        this.data = data;
        map.put("data", data);
    }

    /**
     * A negative col gives an empty string; -1 is what an unknown column name becomes. A row or
     * col past the end throws.
     */
    public String getValue(int row, int col) {
        String s = "";
        if(col >= 0) {
            ArrayList<String> rowData = this.data.get(row);
            s = rowData.get(col);
        }
        return s;
    }

    public String getValue(int row, String colName) {
        int col = columnNames.indexOf(colName);
        return getValue(row, col);
    }

    /** @deprecated should use {@link #getValue(int, java.lang.String) } */
    @Deprecated
    public String getValue(String colName, int row) {
        return getValue(row, colName);
    }

    public int getRowCount() {
        return data.size();
    }

    /**
     * Counts the cells of the first row, not the column names. Returns 0 when there are no rows,
     * even if column names are set.
     */
    public int getColumnCount() {
        if(data.size() > 0) {
            ArrayList<String> rowData = this.data.get(0);
            return rowData.size();
        }
        return 0;
    }
    /** Column types of the data dbl, int, bigint are some values. */
    private ArrayList<String> columnTypes = new ArrayList<String>();

    /** The array list of column types of the data dbl, int, bigint are some values. */
    public ArrayList getColumnTypes() {
        return columnTypes;
    }

    public void setColumnTypes(ArrayList<String> columnTypes) {
        this.columnTypes = columnTypes;
        map.put("columnTypes", columnTypes);
    }
    private Map map = new HashMap();

    public Map getMap() {
        return map;
    }

    /**
     * Replaces only the backing map. The column names, data and types are not reloaded from it.
     */
    public void setMap(Map map) {
        this.map = map;
    }
    private ArrayList<ArrayList> dataList = new ArrayList<ArrayList>();

    public ArrayList<ArrayList> getDataList() {
        return dataList;
    }


    /** Checks if the data and datarows available. Use like this
     * if(Result.isValidResult(r)) { } */
    public static boolean isValidResult(Result r) {
        // Only data is checked: a Result built with asString false has no rows in data and counts
        // as invalid.
        if((r == null) || (r.getData() == null) || (r.getData().size() == 0)) {
            return false;
        }
        return true;
    }

    /** Finds the row which contains the given value in the given column. */
    public ArrayList<String> searchValue(String colName, String value) {
        // Returns the first row whose cell in the column equals value. Returns null when the
        // column name is unknown or no cell matches.
        int col = columnNames.indexOf(colName);
        ArrayList<String> row = null;
        if(col == -1) return row;
        for(int i = 0; i < this.data.size(); i++) {
            row = data.get(i);
            String colValue = row.get(col);
            if(colValue.equals(value)) return row;
        }
        return null;
    }
}
