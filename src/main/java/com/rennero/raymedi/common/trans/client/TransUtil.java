/*
 * Holds one static server connection for the transaction screens. It starts as null, and
 * getExternalClass returns whatever is held, null included.
 */
package com.rennero.raymedi.common.trans.client;

import com.rennero.raymedi.common.gwt.client.ExternalClassInterface;

/**
 * Shared state of the transaction screens.
 */
public class TransUtil {

    private static ExternalClassInterface externalClass = null;

    /** The server connection the transaction screens' readers are given. */
    public static ExternalClassInterface getExternalClass() {
        return externalClass;
    }
}
