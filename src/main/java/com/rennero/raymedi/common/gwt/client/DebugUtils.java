/*
 * Turns a throwable into printable text for logs and alerts.
 */
package com.rennero.raymedi.common.gwt.client;

/**
 * Debugging helpers.
 */
public class DebugUtils {

    /** The exception and its stack trace as text, one frame a line. */
    public static String getStacktraceAsString(Throwable e) {
        // Starts with the throwable's toString, then adds one tab-indented "at" line per stack
        // frame. Causes are not included.
        StringBuffer sb = new StringBuffer(String.valueOf(e));
        StackTraceElement[] st = e.getStackTrace();
        for (int i = 0; i < st.length; i++) {
            sb.append("\n\tat ").append(st[i]);
        }
        return sb.toString();
    }
}
