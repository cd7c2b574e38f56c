/*
 * Gives MFWData.getInstance a fixed Result through a lambda reader and checks how the rows are
 * split between the master and its children. Of the five rows, a blank table name and ITEM stay on
 * the master, PRICE makes a one-field child and STOCK makes a two-field child. A reader that gives
 * no rows must produce null.
 */
package com.rennero.raymedi.common.mfw.client;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.rennero.raymedi.common.gwt.client.Result;

public class MFWDataTest {

    private static ArrayList<String> row(String... v) {
        return new ArrayList<String>(Arrays.asList(v));
    }

    @Test
    public void fieldsOfOtherTablesGoToTheirChild() {
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        // The key list is " ID, VER " with spaces, so the test shows that they are stripped.
        data.add(row("ITEM", " ID, VER ", "", "ID", "Y", "HQ_DEFA_SL_NO", ""));
        data.add(row("ITEM", " ID, VER ", "ITEM", "NAME", "N", "", "uom_lov"));
        data.add(row("ITEM", " ID, VER ", "PRICE", "PRICE", "N", "", ""));
        // COL_IS_ATT is empty here, and that must read as false.
        data.add(row("ITEM", " ID, VER ", "STOCK", "QTY", "", "", ""));
        data.add(row("ITEM", " ID, VER ", "STOCK", "BIN", "", "", ""));
        final Result r = new Result(row("MST_TABLENAME", "MST_MAINCOL", "TABLE_NAME", "COL_NAME", "COL_IS_ATT", "COL_DEFA",
                "COL_AJAX_ID"), data);
        MFWData md = MFWData.getInstance(m -> r, new HashMap());

        assertEquals("ID,VER", md.MST_MAINCOL);
        assertEquals(2, md.fields.size());
        assertTrue(md.fields.get(0).COL_IS_ATT);
        assertEquals("HQ_DEFA_SL_NO", md.fields.get(0).COL_DEFA);
        assertEquals("uom_lov", md.fields.get(1).COL_AJAX_ID);
        // The rows have no CHILD_MAINCOL column, so each child falls back to the master's key.
        assertEquals(2, md.children.size());
        MFWData stock = md.children.get("STOCK");
        assertEquals(2, stock.fields.size());
        assertFalse(stock.fields.get(0).COL_IS_ATT);
        assertEquals("ID,VER", stock.MST_MAINCOL); // no link given: the master's key
        assertNull(MFWData.getInstance(m -> new Result(row("COL_NAME"), new ArrayList<ArrayList<String>>()), new HashMap()));
    }
}
