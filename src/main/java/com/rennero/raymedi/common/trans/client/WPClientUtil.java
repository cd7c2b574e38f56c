/*
 * Looks up resource texts through ColumnData and fills their numbered placeholders, falling back
 * to a default text or to the key.
 */
package com.rennero.raymedi.common.trans.client;

import com.rennero.raymedi.common.gwt.client.ColumnData;

/**
 * Resource texts of the transaction screens.
 */
public class WPClientUtil {

    /** The resource text of the key; the key itself when there is none. */
    public static String getResourceItem(String key) {
        // The key is passed as the default, so a missing text comes back as the key itself.
        return getResourceItem(key, null, key);
    }

    /**
     * The resource text of the key with {0}, {1}... replaced by the given values; the default
     * text when there is none, or the key when the default is empty.
     */
    public static String getResourceItem(String key, String[] values, String defaultText) {
        String s = ColumnData.getResourceItem(key);
        if (s == null) {
            return defaultText == null || defaultText.length() == 0 ? key : defaultText;
        }
        for (int i = 0; values != null && i < values.length; i++) {
            // Each {i} is replaced everywhere by values[i], so "Row {0} of {1}" with [2, 5] gives
            // "Row 2 of 5"; placeholders beyond the array are left as they are.
            s = s.replace("{" + i + "}", values[i]);
        }
        return s;
    }
}
