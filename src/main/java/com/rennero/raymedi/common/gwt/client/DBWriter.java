/*
 * write sends the map through the server and returns an answer map carrying any "error" text.
 */
package com.rennero.raymedi.common.gwt.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes to the DB through the server. The answer map holds the server's "error" text.
 */
public interface DBWriter {

    public Map write(HashMap m);
}
