/*
 * Buffers timing entries in a static list and sends them in one write: one parameterised INSERT
 * per entry, paired by index with that entry's five values. After the write the buffer starts
 * empty again.
 */
package com.rennero.raymedi.common.gwt.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Collects page timings and writes them to the server's PERF_LOG table.
 */
public class PerformanceLogger {

    private static ArrayList<ArrayList<String>> entries = new ArrayList<ArrayList<String>>();

    public static void log(String url, String method, String description, Date start, Date end) {
        ArrayList<String> e = new ArrayList<String>();
        e.add(url);
        e.add(method);
        e.add(description);
        e.add(String.valueOf(start.getTime()));
        // Stores the start as epoch milliseconds and the elapsed time as end minus start, so a
        // start at 1000 ms and an end at 1250 ms give "1000" and "250".
        e.add(String.valueOf(end.getTime() - start.getTime()));
        entries.add(e);
    }

    public static void writeLogToServer() {
        if (entries.size() == 0) {
            return;
        }
        ArrayList<String> queries = new ArrayList<String>();
        for (int i = 0; i < entries.size(); i++) {
            // The queries and params lists keep the same length, so entry i binds to query i.
            queries.add("INSERT INTO PERF_LOG(URL,METHOD,DESCRIPTION,START_TIME,ELAPSED_MS) VALUES (?,?,?,?,?)");
        }
        HashMap m = new HashMap();
        m.put("queries", queries);
        m.put("params", entries);
        new RemoteServerWrite().write(m);
        // The buffer is replaced once write returns, whatever the answer map holds.
        entries = new ArrayList<ArrayList<String>>();
    }
}
