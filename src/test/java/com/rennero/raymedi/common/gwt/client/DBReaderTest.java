/*
 * Tests DBReader's typed getters on a fixed two-row Result, reaching each cell both by column name
 * and by index. The anonymous subclass returns null from every reading method because only the
 * inherited getters are exercised. The second row holds a space, an empty string and a null, and
 * the int and double getters must read each of these as zero. An unknown column name, or an index
 * past the last column, must throw with a message naming it, and text that is not a number must
 * throw NumberFormatException.
 */
package com.rennero.raymedi.common.gwt.client;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DBReaderTest {

    private final DBReader reader = new DBReader() {
        public Result getResult(Map m) { return null; }
        public HashMap getMap(String userid, String sqlName) { return null; }
        public HashMap getMap(HashMap params, String sqlName, String userid) { return null; }
        public HashMap getMap(String s, String t, String p1, String p2, String u) { return null; }
    };

    /**
     * Columns N, D and T; row 0 holds numbers that parse plus some text, and row 1 holds the blank
     * cases.
     */
    private final Result r = new Result(new ArrayList<String>(Arrays.asList("N", "D", "T")),
            new ArrayList<ArrayList<String>>(Arrays.asList(
                    new ArrayList<String>(Arrays.asList("42", "2.5", "x")),
                    new ArrayList<String>(Arrays.asList(" ", "", null)))));

    @Test
    public void gettersByNameAndIndex() throws Exception {
        assertEquals("x", reader.getString(r, 0, "T"));
        assertEquals("x", reader.getString(r, 0, 2));
        assertEquals(42, reader.getInt(r, 0, "N"));
        assertEquals(42, reader.getInt(r, 0, 0));
        assertEquals(2.5, reader.getDouble(r, 0, "D"), 0);
        assertEquals(2.5, reader.getDouble(r, 0, 1), 0);
    }

    @Test
    public void blankCellsReadAsZero() throws Exception {
        assertEquals(0, reader.getInt(r, 1, "N"));
        // Column 2 of row 1 is null, so a null cell must also read as zero.
        assertEquals(0, reader.getInt(r, 1, 2));
        assertEquals(0.0, reader.getDouble(r, 1, "D"), 0);
    }

    @Test
    public void errorPaths() throws Exception {
        try {
            reader.getString(r, 0, "NOPE");
            fail();
        } catch (Exception e) {
            // The message is compared word for word, so changing its wording breaks this test.
            assertEquals("Invalid column name NOPE", e.getMessage());
        }
        try {
            reader.getString(r, 0, 3);
            fail();
        } catch (Exception e) {
            assertEquals("Invalid column number 3", e.getMessage());
        }
        try {
            // T holds "x", which cannot be parsed, so the number getters throw instead of
            // returning zero.
            reader.getInt(r, 0, "T");
            fail();
        } catch (NumberFormatException expected) {
        }
        try {
            reader.getDouble(r, 0, 2);
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
