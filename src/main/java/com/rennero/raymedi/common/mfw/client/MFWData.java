/*
 * Turns the rows of one field-metadata query into a master description and its child tables. The
 * master-level values are read from the first row only. Each row then becomes a ColumnData that
 * goes either into the master's fields or into the child keyed by its TABLE_NAME, and that child
 * is created the first time its table appears. A child shares the master's key strings only when
 * its row gives no link columns.
 */
package com.rennero.raymedi.common.mfw.client;

import com.rennero.raymedi.common.gwt.client.ColumnData;
import com.rennero.raymedi.common.gwt.client.DBRead;
import com.rennero.raymedi.common.gwt.client.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A master (or a child table of it) built from the field metadata rows of the named query
 * tfw_add / tfw_edit / tfw_q_add: one row per field, the master's columns repeated in each row.
 * A field whose TABLE_NAME is not the master's table belongs to the child of that table.
 * Result gives "" for SQL NULL and for an absent column, so no value here is null.
 */
public class MFWData {
    public String MASTER_NAME;
    public String CSS_FILE;
    public String MST_TABLENAME;
    /**
     * A comma-separated key column list with all spaces removed, so " ID, VER " becomes "ID,VER".
     */
    public String MST_MAINCOL;
    public String MAIN_PARENT_KEY_FIELD;
    public String MST_LOAD_SQL;
    public String MST_EDIT_VAL_SQL;
    public ArrayList<ColumnData> fields = new ArrayList<ColumnData>();
    /**
     * Keyed by TABLE_NAME exactly as the row gives it, so two rows naming the same table in
     * different case make two separate children.
     */
    public HashMap<String, MFWData> children = new HashMap<String, MFWData>();

    /** Runs the metadata query of the map; null when it gives no rows. */
    public static MFWData getInstance(DBRead dbread, Map m) {
        Result r = dbread.getResult(m);
        // isValidResult is false for null and for a result without rows, so the row 0 reads below
        // always find a row.
        if (!Result.isValidResult(r)) {
            return null;
        }
        MFWData md = new MFWData();
        md.MASTER_NAME = r.getValue(0, "MASTER_NAME");
        md.CSS_FILE = r.getValue(0, "CSS_FILE");
        md.MST_TABLENAME = r.getValue(0, "MST_TABLENAME");
        md.MST_MAINCOL = r.getValue(0, "MST_MAINCOL").replace(" ", "");
        md.MAIN_PARENT_KEY_FIELD = r.getValue(0, "MAIN_PARENT_KEY_FIELD");
        md.MST_LOAD_SQL = r.getValue(0, "MST_LOAD_SQL");
        md.MST_EDIT_VAL_SQL = r.getValue(0, "MST_EDIT_VAL_SQL");

        for (int row = 0; row < r.getRowCount(); row++) {
            ColumnData cd = new ColumnData();
            cd.TABLE_NAME = r.getValue(row, "TABLE_NAME");
            cd.COL_NAME = r.getValue(row, "COL_NAME");
            cd.COL_LABEL = r.getValue(row, "COL_LABEL");
            String att = r.getValue(row, "COL_IS_ATT");
            // True for Y in any case or for 1; an empty value or any other value gives false.
            cd.COL_IS_ATT = "Y".equalsIgnoreCase(att) || "1".equals(att);
            cd.COL_DEFA = r.getValue(row, "COL_DEFA");
            cd.COL_AJAX_ID = r.getValue(row, "COL_AJAX_ID");

            // A blank TABLE_NAME, or one equal to the master table ignoring case, keeps the field
            // on the master.
            if (cd.TABLE_NAME.length() == 0 || cd.TABLE_NAME.equalsIgnoreCase(md.MST_TABLENAME)) {
                md.fields.add(cd);
                continue;
            }
            MFWData child = md.children.get(cd.TABLE_NAME);
            if (child == null) {
                child = new MFWData();
                child.MASTER_NAME = cd.TABLE_NAME;
                child.MST_TABLENAME = cd.TABLE_NAME;
                // The link columns come from the first row of this table; later rows of the same
                // table do not change them.
                child.MST_MAINCOL = r.getValue(row, "CHILD_MAINCOL").replace(" ", "");
                child.MAIN_PARENT_KEY_FIELD = r.getValue(row, "CHILD_PARENT_KEY_FIELD");
                if (child.MST_MAINCOL.length() == 0) {
                    // No link given: the child carries the master's key column(s)
                    child.MST_MAINCOL = md.MST_MAINCOL;
                    child.MAIN_PARENT_KEY_FIELD = md.MAIN_PARENT_KEY_FIELD;
                }
                md.children.put(cd.TABLE_NAME, child);
            }
            child.fields.add(cd);
        }
        return md;
    }
}
