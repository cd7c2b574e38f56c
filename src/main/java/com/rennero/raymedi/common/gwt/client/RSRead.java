/*
 * Overrides the error hook of RemoteServerRead: with the static flag on, any server error becomes
 * a RuntimeException carrying the error text.
 */
package com.rennero.raymedi.common.gwt.client;

/**
 * {@link RemoteServerRead} that throws on a server error when {@link #throwErr} is set.
 */
public class RSRead extends RemoteServerRead {

    /**
     * Static, so setting it changes how every RSRead on the page handles errors.
     */
    public static boolean throwErr = false;

    protected Result onError(String error) {
        if (throwErr) {
            throw new RuntimeException(error);
        }
        return super.onError(error);
    }
}
