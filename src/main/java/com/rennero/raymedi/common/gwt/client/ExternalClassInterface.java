package com.rennero.raymedi.common.gwt.client;

/**
 * The server connection a {@link DBReader} is given.
 */
public interface ExternalClassInterface {
}
