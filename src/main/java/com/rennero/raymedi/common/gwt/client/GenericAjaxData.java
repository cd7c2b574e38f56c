/*
 * Holds the widget wiring of one LOV. Source widgets and constants supply the request map, and
 * destination widgets receive the chosen row's values by column name. getSourceMap reads the
 * widgets at call time, and setTargetText fills each destination from a Result row or blanks them
 * all. Destinations can be given as a name map, or as a list paired with names set beforehand
 * through setDestWidgetNameCSV.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The widgets a {@link LOV} reads its request values from (source) and fills from the chosen row
 * (destination), each under a column name.
 */
public class GenericAjaxData {

    private LOV lov;
    private HashMap srcWidgets = new HashMap();
    private HashMap destWidgets = new HashMap();
    private HashMap<String, String> constantSource = new HashMap<String, String>();
    private String destAliasNames;
    private String destWidgetNameCSV;
    private String srcWidgetNameCSV;

    public GenericAjaxData(LOV lov) {
        this.lov = lov;
    }

    /** The request values: the constants, then the text of each source widget by its name. */
    public HashMap getSourceMap() {
        // Starts from a copy of the constants, so a source widget overrides a constant of the same
        // name and the constant map stays unchanged. Widgets without text are skipped.
        HashMap m = new HashMap(constantSource);
        Iterator i = srcWidgets.keySet().iterator();
        while (i.hasNext()) {
            Object k = i.next();
            Object w = srcWidgets.get(k);
            if (w instanceof HasText) {
                m.put(k, ((HasText) w).getText());
            }
        }
        return m;
    }

    /**
     * Fills each destination widget with the value of its column in the given row of the result;
     * clears them all when the result is null.
     */
    public void setTargetText(int row, Result result) {
        Iterator i = destWidgets.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            // Each value starts as "", so a null result clears every text destination.
            String value = "";
            if (result != null) {
                // row picks the result row and name is the column read for this widget.
                value = result.getValue(row, name);
            }
            GWTUtil.setWidgetValue((Widget) destWidgets.get(name), value);
        }
    }

    public HashMap getSrcWidgets() {
        return srcWidgets;
    }

    public void setSrcWidgets(HashMap srcWidgets) {
        // Stores the caller's map itself, so later changes to it change the sources that are read.
        this.srcWidgets = srcWidgets;
    }

    public HashMap getDestWidgets() {
        return destWidgets;
    }

    public void setDestWidgets(HashMap destWidgets) {
        this.destWidgets = destWidgets;
    }

    /** The widgets in the order of the names set by {@link #setDestWidgetNameCSV(String)}. */
    public void setDestWidgets(ArrayList widgets) {
        // setDestWidgetNameCSV must be called first. Names are split on commas without trimming,
        // and anything past the shorter of the two lists is dropped, so "A,B,C" with two widgets
        // maps only A and B.
        String[] names = destWidgetNameCSV.split(",");
        // Replaces any earlier destination map rather than adding to it.
        destWidgets = new HashMap();
        for (int i = 0; i < names.length && i < widgets.size(); i++) {
            destWidgets.put(names[i], widgets.get(i));
        }
    }

    public HashMap<String, String> getConstantSource() {
        return constantSource;
    }

    public void setConstantSource(HashMap<String, String> constantSource) {
        this.constantSource = constantSource;
    }

    public void setDestAliasNames(String destAliasNames) {
        this.destAliasNames = destAliasNames;
    }

    public void setDestWidgetNameCSV(String destWidgetNameCSV) {
        this.destWidgetNameCSV = destWidgetNameCSV;
    }

    public String getSrcWidgetNameCSV() {
        return srcWidgetNameCSV;
    }

    public void setSrcWidgetNameCSV(String srcWidgetNameCSV) {
        this.srcWidgetNameCSV = srcWidgetNameCSV;
    }
}
