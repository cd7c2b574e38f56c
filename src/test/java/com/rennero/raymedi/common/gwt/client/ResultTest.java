/*
 * Checks Result, built either from column names and rows or from a server answer map, and checks
 * the ordering of Suggestion. sample gives two rows with the columns ID and NAME for the lookup
 * tests. The tests fix several rules that other classes rely on. An unknown column reads as an
 * empty string, and searchValue gives the whole matching row or null. A result counts as valid
 * only when it has rows, and an answer map read raw keeps its data list without counting rows.
 */
package com.rennero.raymedi.common.gwt.client;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

public class ResultTest {

    static Result sample() {
        ArrayList<String> cols = new ArrayList<String>(Arrays.asList("ID", "NAME"));
        ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
        data.add(new ArrayList<String>(Arrays.asList("1", "one")));
        data.add(new ArrayList<String>(Arrays.asList("2", "two")));
        return new Result(cols, data);
    }

    @Test
    public void valuesByNameAndIndex() {
        Result r = sample();
        assertEquals("two", r.getValue(1, "NAME"));
        assertEquals("1", r.getValue(0, 0));
        // MFWData relies on this: an absent column gives "" and never null.
        assertEquals("", r.getValue(0, "NOPE"));
        assertEquals(2, r.getRowCount());
        assertEquals(2, r.getColumnCount());
        // getMap hands out the same data list that getData returns, not a copy.
        assertSame(r.getData(), r.getMap().get("data"));
    }

    @Test
    public void searchValueFindsTheRowOrNothing() {
        Result r = sample();
        // get(1) is the NAME cell of the row whose ID is 2.
        assertEquals("two", r.searchValue("ID", "2").get(1));
        assertNull(r.searchValue("NOPE", "2"));
        assertNull(r.searchValue("ID", "3"));
    }

    @Test
    public void validResultNeedsRows() {
        assertFalse(Result.isValidResult(null));
        assertFalse(Result.isValidResult(new Result()));
        assertTrue(Result.isValidResult(sample()));
    }

    @Test
    public void mapConstructorReadsTheServerAnswer() {
        HashMap m = new HashMap();
        m.put("columnNames", new ArrayList<String>(Arrays.asList("A")));
        ArrayList rows = new ArrayList();
        rows.add(new ArrayList<String>(Arrays.asList("x")));
        m.put("data", rows);
        HashMap multi = new HashMap();
        multi.put("q", rows);
        m.put("multidata", multi);

        Result r = new Result(m);
        assertEquals("x", r.getValue(0, "A"));
        assertSame(multi, r.getMultiData());
        // An answer without request data still gives an empty request map, not null.
        assertTrue(r.getRequestData().isEmpty());

        // With false as the second argument, the data list is kept as given but no rows are
        // counted, so such a result is not valid.
        Result raw = new Result(m, false);
        assertSame(rows, raw.getDataList());
        assertEquals(0, raw.getRowCount());
        assertFalse(Result.isValidResult(raw));
    }

    @Test
    public void suggestionsOrderByName() {
        ArrayList<Suggestion> l = new ArrayList<Suggestion>();
        l.add(new Suggestion("pear", null));
        l.add(new Suggestion("apple", null));
        Collections.sort(l);
        assertEquals("apple", l.get(0).name);
        try {
            // A Suggestion built without a name throws NullPointerException when it is compared,
            // so a list holding one cannot be sorted.
            new Suggestion().compareTo(l.get(0));
            fail("a suggestion without a name cannot be ordered");
        } catch (NullPointerException expected) {
        }
    }
}
