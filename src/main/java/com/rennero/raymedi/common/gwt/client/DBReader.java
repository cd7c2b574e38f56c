/*
 * Base class for RPC data readers. Subclasses supply the getMap queries, and the typed getters
 * read cells out of a Result. The getters go through getString, locating a cell by row index and
 * either a column name or a column index. getInt and getDouble then parse the string, turning null
 * or blank cells into 0. The server connection is held in externalClass, which must be set before
 * any call.
 */
package com.rennero.raymedi.common.gwt.client;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Methods to get data from DB using Remote Procedure call.
 * Set the server connection with {@link #setExternalClass(ExternalClassInterface)} before
 * calling the methods.
 */
public abstract class DBReader implements DBRead {

    public ExternalClassInterface externalClass = null;

    public abstract HashMap getMap(String userid,String sqlName);

    public abstract HashMap getMap(HashMap params, String sqlName,String userid);

    /*
     * It will give the map form of data for the query given with the where based on template passed
     */
    public abstract HashMap getMap(String sqlname, String template, String param1, String param2, String userid);
    /** Sets the server connection. */
    public  void setExternalClass(ExternalClassInterface externalClass) {
        this.externalClass = externalClass;
    }

    /** Gets the server connection. */
    public  ExternalClassInterface getExternalClass() {
        return externalClass;
    }

    /**
     * Looks up the column's position in the column names and reads that cell from the row. An
     * unknown name throws an Exception, and a row outside the data throws from ArrayList.get.
     */
    public  String getString(Result r, int row, String columnName) throws Exception {
        ArrayList rowData = r.getData().get(row);
        ArrayList columnNames = r.getColumnNames();
        int i = columnNames.indexOf(columnName);
        if (i < 0) {
            throw new Exception("Invalid column name " + columnName);
        }
        return (String) rowData.get(i);
    }

    public  String getString(Result r, int row, int col) throws Exception {
        ArrayList rowData = r.getData().get(row);
        ArrayList columnNames = r.getColumnNames();
        // The index is checked against the number of column names, not against the length of the
        // row itself.
        if(col>=columnNames.size()) {
            throw new Exception("Invalid column number " + col);
            
        }
        return (String) rowData.get(col);
    }

    public  int getInt(Result r, int row, String columnName) throws Exception {
        String s = getString(r, row, columnName);
        // A null or blank cell gives 0, so "" gives 0 and "42" gives 42. Text that is not blank
        // but not an integer makes parseInt throw NumberFormatException.
        if(s != null && s.trim().length() > 0)
            return Integer.parseInt(s);
        else
            return 0;
    }

    public  int getInt(Result r, int row, int col) throws Exception {
        // Same null and blank handling as the name-based getInt, but the column is chosen by index
        // through getString.
        String s = getString(r, row, col);
        if(s != null && s.trim().length() > 0)
            return Integer.parseInt(s);
        else
            return 0;
    }

    public  double getDouble(Result r, int row, String columnName) throws Exception {
        // Null or blank gives 0.0. Otherwise the cell is parsed with Double.parseDouble, so "2.5"
        // gives 2.5.
        String s = getString(r, row, columnName);
        if(s != null && s.trim().length() > 0)
            return Double.parseDouble(s);
        else
            return 0;
    }

    public  double getDouble(Result r, int row, int col) throws Exception {
        // Same as the name-based getDouble, with the column chosen by index.
        String s = getString(r, row, col);
        if(s != null && s.trim().length() > 0)
            return Double.parseDouble(s);
        else
            return 0;
    }

}
