/*
 * One-method callback whose argument is itself an EmptyResultListener.
 */
package com.rennero.raymedi.common.gwt.client;

/**
 * Told when a {@link LOV} finds no rows to show.
 */
public interface EmptyResultListener {

    public void onEmptyResult(EmptyResultListener e);
}
