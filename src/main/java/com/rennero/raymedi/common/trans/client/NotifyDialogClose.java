/*
 * A callback through which a dialog reports that it has closed.
 */
package com.rennero.raymedi.common.trans.client;

/**
 * Told when a dialog closes; cancelled is false when the user chose something.
 */
public interface NotifyDialogClose {

    public void notifyClose(boolean cancelled);
}
