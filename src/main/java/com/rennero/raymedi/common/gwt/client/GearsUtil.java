/*
 * isOnline reads the browser's navigator.onLine flag; getDBReaderInstance returns a new
 * RemoteServerRead on every call.
 */
package com.rennero.raymedi.common.gwt.client;

/**
 * Online state and the DB reader to use.
 */
public class GearsUtil {

    public static native boolean isOnline() /*-{
        return $wnd.navigator.onLine;
    }-*/;

    public static DBReader getDBReaderInstance() {
        return new RemoteServerRead();
    }
}
