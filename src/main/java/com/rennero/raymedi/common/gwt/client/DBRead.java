/*
 * One call per read: getResult takes a request map and returns a Result.
 */
package com.rennero.raymedi.common.gwt.client;

import java.util.Map;

/**
 * Reads data from the DB through the server: the request map names the query and its values.
 */
public interface DBRead {

    public Result getResult(Map m);
}
