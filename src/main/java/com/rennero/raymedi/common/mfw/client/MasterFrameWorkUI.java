/*
 * Builds the master screen from an MFWData and the static mode held in MFW. With op V every box is
 * read-only and there is no Save button; with op E the key columns are locked and Save updates the
 * row; any other op makes Save insert a new row. The boxes are kept in the same order as
 * md.fields, so save can pair each box with its ColumnData. Child tables are shown only as
 * read-only grids. Clear asks MFW to rebuild the screen, and Exit closes the browser window.
 */
package com.rennero.raymedi.common.mfw.client;

import com.rennero.raymedi.common.gwt.client.ColumnData;
import com.rennero.raymedi.common.gwt.client.GWTUtil;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default UI of the master framework: a labelled box per field of the master with its loaded
 * value, the rows of each child table in a grid, and Save / Clear / Exit buttons.
 */
public class MasterFrameWorkUI extends Composite {
    private MFWData md;
    private MFW mfw;
    // The value box of each field of md.fields, same index
    private ArrayList<TextBox> boxes = new ArrayList<TextBox>();
    private List<String> keyCols;
    /**
     * Read once when the screen is built, so a later change of MFW.op does not reach a screen that
     * already exists.
     */
    private boolean edit = "E".equalsIgnoreCase(MFW.op);

    public MasterFrameWorkUI(MFWData md, MFW mfw) {
        this.md = md;
        this.mfw = mfw;
        // "ID,VER" splits into ID and VER, which are matched against COL_NAME; an empty
        // MST_MAINCOL gives a list holding one empty string.
        keyCols = Arrays.asList(md.MST_MAINCOL.split(","));
        boolean view = "V".equalsIgnoreCase(MFW.op);

        VerticalPanel main = new VerticalPanel();
        initWidget(main);
        Label title = new Label(text(md.MASTER_NAME, md.MASTER_NAME));
        title.setStyleName("mfw-title");
        main.add(title);

        FlexTable form = new FlexTable();
        for (int i = 0; i < md.fields.size(); i++) {
            ColumnData cd = md.fields.get(i);
            form.setText(i, 0, text(cd.COL_LABEL, cd.COL_NAME));
            TextBox tb = new TextBox();
            // The id is mfw_ plus the column name, and the display box adds _DISP, so two fields
            // with the same name would get the same id.
            tb.getElement().setId("mfw_" + cd.COL_NAME);
            // Row 0's first value fills the box; a field with a COL_AJAX_ID also gets row 0's
            // second value in a read-only box beside it.
            tb.setText(cd.getColValue(0, 0));
            tb.setReadOnly(view || (edit && keyCols.contains(cd.COL_NAME)));
            form.setWidget(i, 1, tb);
            boxes.add(tb);
            if (GWTUtil.isNonNullString(cd.COL_AJAX_ID)) {
                TextBox disp = new TextBox();
                disp.getElement().setId("mfw_" + cd.COL_NAME + "_DISP");
                disp.setText(cd.getColValue(0, 1));
                disp.setReadOnly(true);
                form.setWidget(i, 2, disp);
            }
        }
        main.add(form);

        // HashMap iteration shows the child tables in no fixed order.
        Iterator<MFWData> it = md.children.values().iterator();
        while (it.hasNext()) {
            MFWData child = it.next();
            main.add(new Label(text(child.MASTER_NAME, child.MASTER_NAME)));
            main.add(childGrid(child));
        }

        HorizontalPanel buttons = new HorizontalPanel();
        if (!view) {
            buttons.add(new Button("Save", new ClickListener() {
                public void onClick(Widget sender) {
                    save();
                }
            }));
        }
        buttons.add(new Button("Clear", new ClickListener() {
            public void onClick(Widget sender) {
                // The confirmation is asked only when MFW.confirmClear is set; otherwise Clear
                // acts at once.
                if (!MFW.confirmClear || Window.confirm("Do you want to clear the screen?")) {
                    // The rebuild goes through schedule(1) instead of running inside this click
                    // handler.
                    MasterFrameWorkUI.this.mfw.rebuildMFW.schedule(1);
                }
            }
        }));
        buttons.add(new Button("Exit", new ClickListener() {
            public void onClick(Widget sender) {
                if (!MFW.confirmExit || Window.confirm("Do you want to exit?")) {
                    closeWindow();
                }
            }
        }));
        main.add(buttons);
    }

    private static native void closeWindow() /*-{
        $wnd.close();
    }-*/;

    /** The resource text of the key, else the fallback. */
    private static String text(String key, String fallback) {
        // ColumnData is not asked for an empty key. A key without resource text is shown as
        // itself, and an empty key shows the fallback, so text("", "NAME") gives NAME.
        String s = GWTUtil.isNonNullString(key) ? ColumnData.getResourceItem(key) : null;
        if (s == null) {
            s = GWTUtil.isNonNullString(key) ? key : fallback;
        }
        return s;
    }

    private Grid childGrid(MFWData child) {
        // The grid is as tall as the longest column's value list plus one header row; value lists
        // of 3 and 5 rows give a 6-row grid.
        int rows = 0;
        for (int c = 0; c < child.fields.size(); c++) {
            rows = Math.max(rows, child.fields.get(c).getColValues().size());
        }
        Grid g = new Grid(rows + 1, child.fields.size());
        g.setStyleName("mfw-child");
        g.setBorderWidth(1);
        for (int c = 0; c < child.fields.size(); c++) {
            ColumnData cd = child.fields.get(c);
            g.setText(0, c, text(cd.COL_LABEL, cd.COL_NAME));
            for (int r = 0; r < rows; r++) {
                String disp = cd.getColValue(r, 1);
                // A cell holds the value, then " - " and the display text when there is one, so a
                // value C1 with display ACME shows as "C1 - ACME".
                g.setText(r + 1, c, cd.getColValue(r, 0) + (disp.length() > 0 ? " - " + disp : ""));
            }
        }
        return g;
    }

    /** Inserts (op A) or updates (op E) the master row. */
    private void save() {
        StringBuffer cols = new StringBuffer();
        StringBuffer marks = new StringBuffer();
        ArrayList<String> params = new ArrayList<String>();
        for (int i = 0; i < md.fields.size(); i++) {
            ColumnData cd = md.fields.get(i);
            String val = boxes.get(i).getText();
            // Attribute fields are never written, whatever their box holds.
            if (cd.COL_IS_ATT) {
                continue;
            }
            if (edit) {
                // The key columns go to the WHERE, a serial number is not rewritten
                if (keyCols.contains(cd.COL_NAME) || "HQ_DEFA_SL_NO".equals(cd.COL_DEFA)) {
                    continue;
                }
                // NULLIF turns an empty box into SQL NULL, so clearing a box in edit mode clears
                // the column.
                cols.append(cols.length() > 0 ? ", " : "").append(cd.COL_NAME).append(" = NULLIF(?, '')");
            } else {
                // Empty values are left to the column defaults
                if (val.length() == 0) {
                    continue;
                }
                cols.append(cols.length() > 0 ? ", " : "").append(cd.COL_NAME);
                marks.append(marks.length() > 0 ? ", " : "").append("?");
            }
            // params gets one value per placeholder in the same order as cols; in edit mode the
            // key values are added after these for the WHERE clause.
            params.add(val);
        }
        String sql;
        if (edit) {
            StringBuffer where = new StringBuffer();
            HashMap<String, String> pm = GWTUtil.getParamMap();
            for (int k = 0; k < keyCols.size(); k++) {
                String key = keyCols.get(k);
                // When MAIN_PARENT_KEY_FIELD is set, every key column takes its value from that
                // one page parameter; otherwise each key column is looked up under its own name. A
                // missing parameter becomes an empty string.
                String val = pm.get(GWTUtil.isNonNullString(md.MAIN_PARENT_KEY_FIELD) ? md.MAIN_PARENT_KEY_FIELD : key);
                where.append(k > 0 ? " AND " : "").append(key).append(" = ?");
                params.add(val == null ? "" : val);
            }
            sql = "UPDATE " + md.MST_TABLENAME + " SET " + cols + " WHERE " + where;
        } else {
            // A box ID left empty and a box NAME holding Bolt give INSERT INTO ITEM (NAME) VALUES
            // (?) with params [Bolt].
            sql = "INSERT INTO " + md.MST_TABLENAME + " (" + cols + ") VALUES (" + marks + ")";
        }

        ArrayList<String> queries = new ArrayList<String>();
        queries.add(sql);
        ArrayList<ArrayList<String>> allParams = new ArrayList<ArrayList<String>>();
        // One query paired with one parameter list, matching the queries and params lists the
        // write map carries.
        allParams.add(params);
        HashMap m = new HashMap();
        m.put("queries", queries);
        m.put("params", allParams);
        Map res = MFW.dbwrite.write(m);
        String err = (String) res.get("error");
        // Any non-empty error is shown to the user; the screen is left as it is in both cases.
        if (GWTUtil.isNonNullString(err)) {
            Window.alert("Save failed: " + err);
        } else {
            Window.alert("Saved successfully");
        }
    }
}
