/*
 * getHeaderString gives the header text for a column: the name it is given, unchanged.
 */
package com.rennero.raymedi.common.gwt.client;

/**
 * Helpers for table headers.
 */
public class InputTable {

    /** The header text of a displayed column: its name as it stands. */
    public static String getHeaderString(String name, int disp) {
        return name;
    }
}
