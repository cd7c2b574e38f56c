/*
 * Static helpers for the screens. Several hold page-wide state shared by every caller: the logger
 * text area, the HQ property map that loadParamPropsToHQ fills from the query string, and the ajax
 * timestamp map that setCacheAjaxTsidInfo replaces as a whole. toJava and toJsonValue convert
 * between JSONValue trees and HashMap, ArrayList and String values. The native request helpers use
 * synchronous XMLHttpRequest calls, so the page waits until the answer arrives.
 */
package com.rennero.raymedi.common.gwt.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client utilities shared by the screens: browser checks, page parameters, HQ properties,
 * widget values, number, date and JSON helpers.
 */
public class GWTUtil {

    /** Log of the page, kept in a hidden text area once {@link #addLogger()} adds it. */
    public static class Logger extends TextArea {

        public Logger() {
            // Hidden from the start; it collects log text and shows only if a caller makes it
            // visible.
            setVisible(false);
            getElement().setId("gwt_logger");
        }

        public void log(String s) {
            GWT.log(s);
            // Each call appends one line to both the development log and the area's text, so the
            // text keeps growing for the life of the page.
            setText(getText() + s + "\n");
        }

        /** Size in characters and lines. */
        public void setSize(int cols, int rows) {
            setCharacterWidth(cols);
            setVisibleLines(rows);
        }
    }

    /**
     * Shared by the whole page. log works before addLogger too; the area is just not in the page
     * yet.
     */
    public static Logger logger = new Logger();

    private static HashMap<String, String> hqProperties = new HashMap<String, String>();

    private static HashMap<String, String> ajaxTsidInfo = new HashMap<String, String>();

    /**
     * Attaches the logger to the page body once; later calls find it attached and do nothing.
     */
    public static void addLogger() {
        if (!logger.isAttached()) {
            RootPanel.get().add(logger);
        }
    }

    /**
     * The navigator values are lowercased so the checks below can match lowercase markers.
     */
    private static native String getUserAgent() /*-{
        return $wnd.navigator.userAgent.toLowerCase();
    }-*/;

    private static native String getPlatform() /*-{
        return $wnd.navigator.platform.toLowerCase();
    }-*/;

    public static boolean isInternetExplorer() {
        String ua = getUserAgent();
        // Older Internet Explorer reports "msie" and version 11 only "trident", so both markers
        // are checked.
        return ua.indexOf("msie") >= 0 || ua.indexOf("trident") >= 0;
    }

    public static boolean isGoogleChrome() {
        return getUserAgent().indexOf("chrome") >= 0;
    }

    public static boolean isMACPlatform() {
        return getPlatform().indexOf("mac") >= 0;
    }

    public static boolean isLinuxPlatform() {
        return getPlatform().indexOf("linux") >= 0;
    }

    public static void alert(String msg, Exception e) {
        logger.log(msg + " " + DebugUtils.getStacktraceAsString(e));
        // The stack trace goes only to the log; the user sees the message and the exception's own
        // message.
        Window.alert(msg + " : " + e.getMessage());
    }

    /** The context path of the page, e.g. /erp/ for /erp/batchprinting.do. */
    public static String getContextName() {
        String path = Window.Location.getPath();
        // Keeps the path up to and including its second slash, so "/erp/batchprinting.do" gives
        // "/erp/". A path with no second slash, such as "/x.do", gets -1 plus 1, which is 0, and
        // so gives "".
        return path.substring(0, path.indexOf('/', 1) + 1);
    }

    public static boolean isNonNullString(String s) {
        // Null and text of spaces only both count as empty.
        return s != null && s.trim().length() > 0;
    }

    /** Whether the text box holds some text. */
    public static boolean hasValidString(FocusWidget w) {
        // Only TextBoxBase widgets can pass; any other FocusWidget, such as a ListBox, gives
        // false.
        return w instanceof TextBoxBase && isNonNullString(((TextBoxBase) w).getText());
    }

    public static void setWidgetValue(Widget w, String value) {
        if (w instanceof ListBox) {
            ListBox lb = (ListBox) w;
            // Selects the item whose value equals the text. The loop always runs to the end, so
            // with duplicate values the last match wins, and no match leaves the old selection.
            for (int i = 0; i < lb.getItemCount(); i++) {
                if (lb.getValue(i).equals(value)) {
                    lb.setSelectedIndex(i);
                }
            }
        } else if (w instanceof HasText) {
            ((HasText) w).setText(value);
        }
    }

    /** The page's query parameters, the first value of each. */
    public static HashMap<String, String> getParamMap() {
        HashMap<String, String> m = new HashMap<String, String>();
        Map<String, List<String>> pm = Window.Location.getParameterMap();
        Iterator<String> i = pm.keySet().iterator();
        while (i.hasNext()) {
            String k = i.next();
            // Only the first value of a repeated parameter is kept, so ?a=1&a=2 gives a=1.
            m.put(k, pm.get(k).get(0));
        }
        return m;
    }

    /** Puts the page's query parameters among the HQ properties. */
    public static void loadParamPropsToHQ() {
        // Page parameters overwrite HQ properties of the same name, and later setHQProperty calls
        // overwrite them in turn.
        hqProperties.putAll(getParamMap());
    }

    public static HashMap<String, String> getHQProperties() {
        // Returns the live map, so a caller's changes are seen by getHQProperty.
        return hqProperties;
    }

    public static String getHQProperty(String name) {
        return hqProperties.get(name);
    }

    public static void setHQProperty(String name, String value) {
        hqProperties.put(name, value);
    }

    public static void setCacheAjaxTsidInfo(HashMap<String, String> m) {
        // Stores the caller's map itself; later lookups read that very map.
        ajaxTsidInfo = m;
    }

    /** The cache timestamp id of an ajax id, null when there is none. */
    public static String getCacheAjaxTsid(String ajaxId) {
        return ajaxTsidInfo.get(ajaxId);
    }

    /** Turns the \\uXXXX escapes of the text into their characters. */
    public static String convertStrToUnicode(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    // Non-hex characters make parseInt throw. The catch then falls through, copies
                    // the backslash alone and goes on with the next character.
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (Exception e) {
                    // not an escape: kept as it is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** The value rounded to the given number of decimals. */
    public static double round(double value, int decimals) {
        // For example, round(1.25, 1) gives p = 10 and Math.round(12.5) = 13, so 1.3. Math.round
        // takes halves upward, so -1.25 gives -1.2.
        double p = Math.pow(10, decimals);
        return Math.round(value * p) / p;
    }

    /** The number in the text; 0 for an empty text. */
    public static double val(String s) {
        if (!isNonNullString(s)) {
            return 0;
        }
        // Spaces around the number are trimmed, so " 3.5 " gives 3.5. Other non-numeric text makes
        // parseDouble throw NumberFormatException.
        return Double.parseDouble(s.trim());
    }

    /** Reformats a date text from one pattern to another. */
    public static String DateFormat(String text, String from, String to) {
        // Parses with the first pattern and formats with the second; dd-MM-yyyy to yyyy-MM-dd
        // swaps the field order. Text that does not match from throws IllegalArgumentException.
        return DateTimeFormat.getFormat(to).format(DateTimeFormat.getFormat(from).parse(text));
    }

    /** The answer of a synchronous GET of the address; "null" when it fails. */
    public static native String getJsonStringNativeGet(String url) /*-{
        var x = new XMLHttpRequest();
        x.open("GET", url, false);
        x.send(null);
        return x.status == 200 ? x.responseText : "null";
    }-*/;

    /** JSON text as maps, lists and strings (numbers and booleans as their text). */
    public static HashMap parseJsonStringAsMap(String json) {
        // parseStrict throws on malformed text. A top-level array fails the HashMap cast with a
        // ClassCastException, and a top-level JSON null gives null.
        return (HashMap) toJava(JSONParser.parseStrict(json));
    }

    private static Object toJava(JSONValue v) {
        // isNull is non-null only for JSON null, so a missing value and JSON null both become Java
        // null.
        if (v == null || v.isNull() != null) {
            return null;
        }
        if (v.isObject() != null) {
            JSONObject o = v.isObject();
            HashMap m = new HashMap();
            Iterator<String> i = o.keySet().iterator();
            while (i.hasNext()) {
                String k = i.next();
                m.put(k, toJava(o.get(k)));
            }
            return m;
        }
        if (v.isArray() != null) {
            JSONArray a = v.isArray();
            // List positions follow the array, so [1,"a"] becomes ["1","a"] because numbers fall
            // through to their text.
            ArrayList l = new ArrayList(a.size());
            for (int i = 0; i < a.size(); i++) {
                l.add(toJava(a.get(i)));
            }
            return l;
        }
        if (v.isString() != null) {
            return v.isString().stringValue();
        }
        // Numbers and booleans end here as their JSON text: 12.5 becomes "12.5" and true becomes
        // "true".
        return v.toString();
    }

    /** Maps, lists and strings as JSON text. */
    static String toJson(Object o) {
        // Reverses parseJsonStringAsMap, except that every leaf becomes a JSON string.
        return toJsonValue(o).toString();
    }

    private static JSONValue toJsonValue(Object o) {
        if (o instanceof Map) {
            JSONObject j = new JSONObject();
            Iterator i = ((Map) o).keySet().iterator();
            while (i.hasNext()) {
                Object k = i.next();
                // Keys are turned into text with String.valueOf, so an Integer key 3 becomes "3".
                j.put(String.valueOf(k), toJsonValue(((Map) o).get(k)));
            }
            return j;
        }
        if (o instanceof List) {
            JSONArray j = new JSONArray();
            List l = (List) o;
            for (int i = 0; i < l.size(); i++) {
                j.set(i, toJsonValue(l.get(i)));
            }
            return j;
        }
        if (o == null) {
            return com.google.gwt.json.client.JSONNull.getInstance();
        }
        // Any other object, numbers and booleans included, is written as a JSON string of its
        // text, so 2 becomes "2".
        return new JSONString(String.valueOf(o));
    }

    /** The answer of a synchronous POST of the body to the address. */
    static native String postSync(String url, String body) /*-{
        var x = new XMLHttpRequest();
        x.open("POST", url, false);
        x.setRequestHeader("Content-Type", "application/json; charset=utf-8");
        x.send(body);
        return x.status == 200 ? x.responseText : null;
    }-*/;
}
