/*
 * Sends a read request map to the server's read page as JSON in one blocking post and turns the
 * JSON reply into a Result. The three getMap overloads all narrow down to the one that copies the
 * given parameters, adds the query id, the user and a limit, and returns the result's map.
 */
package com.rennero.raymedi.common.gwt.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads from the DB through the server's read view, synchronously: the request map goes as
 * JSON, the JSON answer comes back as a {@link Result}.
 */
public class RemoteServerRead extends DBReader {

    /**
     * Public and not final, so a caller can point this reader at another page before it makes its
     * first call.
     */
    public String servletView = GWTUtil.getContextName() + "common/pages/dbread.jsp";

    public Result getResult(Map m) {
        String json = GWTUtil.postSync(servletView, GWTUtil.toJson(m));
        HashMap map = json == null ? null : GWTUtil.parseJsonStringAsMap(json);
        // A missing reply leaves the map null, and that case becomes an error message so it goes
        // through onError like an error the server sent.
        String err = map == null ? "no answer from " + servletView : (String) map.get("error");
        if (GWTUtil.isNonNullString(err)) {
            return onError(err);
        }
        return new Result(map);
    }

    /** A server error gives an empty result. */
    protected Result onError(String error) {
        GWTUtil.logger.log("read error: " + error);
        return new Result();
    }

    public HashMap getMap(String userid, String sqlName) {
        return getMap(new HashMap(), sqlName, userid);
    }

    public HashMap getMap(HashMap params, String sqlName, String userid) {
        // The caller's map is copied, so the keys added below never change it.
        HashMap m = new HashMap(params);
        m.put("ajax_id", sqlName);
        m.put("userid", userid);
        m.put("limit", "-1");
        return (HashMap) getResult(m).getMap();
    }

    public HashMap getMap(String sqlname, String template, String param1, String param2, String userid) {
        HashMap m = new HashMap();
        m.put("template", template);
        m.put("param1", param1);
        m.put("param2", param2);
        return getMap(m, sqlname, userid);
    }
}
