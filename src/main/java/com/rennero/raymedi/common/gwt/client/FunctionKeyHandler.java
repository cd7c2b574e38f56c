package com.rennero.raymedi.common.gwt.client;

/**
 * Handler of a transaction's function keys.
 */
public interface FunctionKeyHandler {
}
