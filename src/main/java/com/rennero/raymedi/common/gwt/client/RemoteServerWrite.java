/*
 * Posts a write map as JSON to the server's write page and always returns a map whose error key is
 * set. A missing reply becomes an error message, and a reply without an error key is marked as a
 * success with an empty string.
 */
package com.rennero.raymedi.common.gwt.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes to the DB through the server's write view: the map (its "queries" list and, when given,
 * the "params" lists of their values) goes as JSON. The answer's "error" is "" on success.
 */
public class RemoteServerWrite implements DBWriter {

    public String servletView = GWTUtil.getContextName() + "common/pages/dbwrite.jsp";

    public Map write(HashMap m) {
        String json = GWTUtil.postSync(servletView, GWTUtil.toJson(m));
        HashMap res = json == null ? new HashMap() : GWTUtil.parseJsonStringAsMap(json);
        if (res.get("error") == null) {
            res.put("error", json == null ? "no answer from " + servletView : "");
        }
        return res;
    }
}
