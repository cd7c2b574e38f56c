/*
 * Wraps a LOVBox over a named query so print screens can set its target column, caption, display
 * columns, destination widgets and connection string with plain calls. The constructor creates the
 * LOV and sets its target and caption first. Every later setter passes its value straight to that
 * same lov.
 */
package com.rennero.raymedi.common.commonprint.client;

import com.rennero.raymedi.common.gwt.client.LOV;
import com.rennero.raymedi.common.gwt.client.LOVBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * LOV box of the print screens over the named query ajaxId: the chosen row's targetColumn goes
 * into the box.
 */
public class HQCommonLov extends LOVBox {

    public HQCommonLov(String ajaxId, String targetColumn, String caption) {
        super(new LOV(ajaxId));
        lov.setTargetCoulmn(targetColumn);
        lov.setCaption(caption);
    }

    /** The LOV's display columns and their titles, from column -> title. */
    public void setdisplaycolumns(HashMap columnTitles) {
        // Names and titles are gathered in the map's iteration order, so the two lists stay paired
        // by index. A plain HashMap has no set order, so a LinkedHashMap is what keeps the
        // caller's column order.
        ArrayList<String> cols = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();
        Iterator i = columnTitles.keySet().iterator();
        while (i.hasNext()) {
            String col = (String) i.next();
            cols.add(col);
            titles.add((String) columnTitles.get(col));
        }
        lov.setDisplayColumns(cols);
        lov.setDisplayColumnNames(titles);
    }

    /** The LOV's destination widgets, from title -> widget. */
    public void getdistwidgets(HashMap titleWidgets) {
        lov.setDestWidgets(titleWidgets);
    }

    public void setconnection(String db) {
        lov.setDbString(db);
    }

    /** Clears the box and the destination widgets. */
    public void setdefaultvalue() {
        lov.clearAll();
    }
}
