// Stand-in for the ERP application server, which is not part of this code: a small HTTP server
// on 127.0.0.1 that answers the calls the GWT client makes, doing the work on an embedded H2
// database. Not the real server; for running and testing the client only.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.h2.tools.RunScript;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints under the context path (e.g. /erp/):
 * common/pages/dbread.jsp (read view), common/pages/dbwrite.jsp and common/pages/mfw.jsp (write
 * views), dialogboxlov.view (GWT-RPC IQuoteService), hqbatchprinting.view (lists its parameters),
 * name.do (host page web/name.html), anything else a file of the web folder.
 */
public class ErpServer {

    private final String context;
    private final String dbUrl;
    private final Path webRoot;
    private HttpServer http;
    private ExecutorService executor;
    private Connection keeper; // keeps an in-memory database alive while the server runs
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final QuoteService quotes = new QuoteService(this);

    private ErpServer(String context, String dbUrl, String webDir) {
        String c = context.startsWith("/") ? context : "/" + context;
        this.context = c.endsWith("/") ? c : c + "/";
        this.dbUrl = dbUrl.toUpperCase().contains("MODE=") ? dbUrl : dbUrl + ";MODE=Oracle";
        this.webRoot = Paths.get(webDir).toAbsolutePath().normalize();
    }

    /** Starts the server (port 0 = a free port); dataFile may be null. */
    public static ErpServer start(int port, String context, String dbUrl, String webDir, String dataFile)
            throws IOException, SQLException {
        ErpServer s = new ErpServer(context, dbUrl, webDir);
        s.keeper = s.getConnection();
        s.initDatabase(dataFile);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("port", "8080"));
        ErpServer s = start(port, System.getProperty("context", "/erp/"),
                System.getProperty("db", "jdbc:h2:./target/erpdb"),
                System.getProperty("web", "target/www"), System.getProperty("data"));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop)); // lets H2 close at once on Ctrl-C
        System.out.println("ERP stand-in listening on http://127.0.0.1:" + s.getPort() + s.context
                + " (web folder " + s.webRoot + ", database " + s.dbUrl + ")");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getContext() {
        return context;
    }

    Path getWebRoot() {
        return webRoot;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            keeper.close();
        } catch (SQLException e) {
            // nothing to do
        }
    }

    /** A new connection to the server's database (the caller closes it). */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(dbUrl, "sa", "");
    }

    private void initDatabase(String dataFile) throws SQLException, IOException {
        try (Connection c = getConnection()) {
            boolean isNew;
            try (PreparedStatement ps = c.prepareStatement(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?")) {
                ps.setString(1, "AJAX_QUERY");
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    isNew = rs.getInt(1) == 0;
                }
            }
            if (!isNew) {
                if (dataFile != null) {
                    System.out.println("Database exists; data file not run: " + dataFile);
                }
                return;
            }
            InputStream schema = ErpServer.class.getResourceAsStream("/erp-schema.sql");
            if (schema == null) {
                throw new IOException("erp-schema.sql not found on the class path");
            }
            try (Reader r = new InputStreamReader(schema, StandardCharsets.UTF_8)) {
                RunScript.execute(c, r);
            }
            if (dataFile != null) {
                try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
                    RunScript.execute(c, r);
                }
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(context)) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
                return;
            }
            String rest = path.substring(context.length());
            if (rest.equals("common/pages/dbread.jsp")) {
                sendJson(ex, read(body(ex)));
            } else if (rest.equals("common/pages/dbwrite.jsp") || rest.equals("common/pages/mfw.jsp")) {
                sendJson(ex, write(body(ex)));
            } else if (rest.equals("dialogboxlov.view")) {
                quotes.handle(ex, body(ex));
            } else if (rest.equals("hqbatchprinting.view")) {
                send(ex, 200, "text/html; charset=utf-8", reportPage(ex.getRequestURI().getRawQuery()));
            } else if (rest.endsWith(".do") && !rest.contains("/")) {
                sendFile(ex, rest.substring(0, rest.length() - 3) + ".html");
            } else {
                sendFile(ex, rest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
            } catch (IOException ignored) {
                // the answer may have started already
            }
        } finally {
            ex.close();
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        sendBytes(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private void sendFile(HttpExchange ex, String relative) throws IOException {
        Path p = webRoot.resolve(relative).normalize();
        if (!p.startsWith(webRoot) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found: " + ex.getRequestURI().getPath());
            return;
        }
        sendBytes(ex, 200, contentType(p.getFileName().toString()), Files.readAllBytes(p));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (n.endsWith(".css")) return "text/css; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".txt") || n.endsWith(".rpc")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    /** The report renderer is not rebuilt: this page lists the parameters it received. */
    private static String reportPage(String rawQuery) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!doctype html>\n<html><head><meta charset=\"utf-8\"><title>Batch printing report (stand-in)</title></head><body>\n");
        sb.append("<h1>Batch printing report</h1>\n");
        sb.append("<p id=\"standin-note\">Stand-in page: the report renderer of the ERP server is not rebuilt. ")
          .append("These are the parameters the report would be made from.</p>\n");
        sb.append("<table id=\"params\" border=\"1\">\n<tr><th>Name</th><th>Value</th></tr>\n");
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                sb.append("<tr><td>").append(html(name)).append("</td><td>").append(html(value)).append("</td></tr>\n");
            }
        }
        sb.append("</table>\n</body></html>\n");
        return sb.toString();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- read view ----

    /** The JSON object of the request as a map of strings (JSON null -> null, other non-strings as text). */
    private static Map<String, String> parseRequestMap(String json) {
        Map<String, String> m = new LinkedHashMap<>();
        JsonElement root = new JsonParser().parse(json);
        if (root == null || !root.isJsonObject()) {
            throw new IllegalArgumentException("request body is not a JSON object");
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            m.put(e.getKey(), text(e.getValue()));
        }
        return m;
    }

    private static String text(JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        if (v.isJsonPrimitive()) return v.getAsString();
        return v.toString();
    }

    private Map<String, Object> read(String json) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try (Connection c = getConnection()) {
            Map<String, String> req = parseRequestMap(json);
            int limit = parseLimit(req.get("limit"));
            Table t;
            Map<String, List<List<String>>> multi = null;
            if (req.get("query") != null) {
                t = select(c, req.get("query"), new ArrayList<>(), limit);
            } else if (req.get("ajax_id_list") != null) {
                multi = new LinkedHashMap<>();
                for (String id : req.get("ajax_id_list").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    multi.put(id.trim(), runNamed(c, id.trim(), null, req, limit).data);
                }
                t = new Table();
            } else if (req.get("qryid") != null) {
                String cond = req.get("condition") == null ? "" : req.get("condition");
                t = runNamed(c, req.get("qryid"), cond, req, limit);
            } else if (req.get("ajax_id") != null) {
                t = runNamed(c, req.get("ajax_id"), null, req, limit);
            } else {
                throw new SQLException("no query, ajax_id, ajax_id_list or qryid in the request");
            }
            answer.put("columnNames", t.names);
            answer.put("data", t.data);
            answer.put("columnTypes", t.types);
            if (multi != null) {
                answer.put("multidata", multi);
            }
            answer.put("requestdtl", req);
        } catch (Exception e) {
            answer.clear();
            answer.put("error", String.valueOf(e.getMessage()));
            answer.put("columnNames", new ArrayList<>());
            answer.put("data", new ArrayList<>());
        }
        return answer;
    }

    private static int parseLimit(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static class Table {
        final List<String> names = new ArrayList<>();
        final List<String> types = new ArrayList<>();
        final List<List<String>> data = new ArrayList<>();
    }

    /** Runs a named query with its :NAME parameters bound from req; condition (may be null) is appended. */
    Table runNamed(Connection c, String id, String condition, Map<String, String> req, int limit) throws SQLException {
        String text;
        try (PreparedStatement ps = c.prepareStatement("SELECT QUERY_TEXT FROM AJAX_QUERY WHERE AJAX_ID = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new SQLException("unknown named query: " + id);
                }
                text = rs.getString(1);
            }
        }
        List<String> values = new ArrayList<>();
        String sql = bindNames(text, req, values);
        if (condition != null) {
            sql = sql + " " + condition;
        }
        return select(c, sql, values, limit);
    }

    /** Replaces each :NAME outside quotes by ? and adds the request value of NAME to values. */
    static String bindNames(String text, Map<String, String> req, List<String> values) {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && ch == ':' && i + 1 < text.length()
                    && (Character.isLetter(text.charAt(i + 1)) || text.charAt(i + 1) == '_')
                    && (i == 0 || text.charAt(i - 1) != ':')) {
                int j = i + 1;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_')) {
                    j++;
                }
                values.add(lookup(req, text.substring(i + 1, j)));
                out.append('?');
                i = j;
                continue;
            }
            out.append(ch);
            i++;
        }
        return out.toString();
    }

    private static String lookup(Map<String, String> req, String name) {
        if (req.containsKey(name)) return req.get(name);
        for (Map.Entry<String, String> e : req.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    static Table select(Connection c, String sql, List<String> values, int limit) throws SQLException {
        Table t = new Table();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int k = 0; k < values.size(); k++) {
                ps.setString(k + 1, values.get(k));
            }
            if (limit > 0) {
                ps.setMaxRows(limit);
            }
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                int n = md.getColumnCount();
                for (int k = 1; k <= n; k++) {
                    t.names.add(md.getColumnLabel(k).toUpperCase());
                    t.types.add(typeName(md.getColumnType(k)));
                }
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int k = 1; k <= n; k++) {
                        String v = rs.getString(k);
                        row.add(v == null ? "" : v);
                    }
                    t.data.add(row);
                }
            }
        }
        return t;
    }

    private static String typeName(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                return "int";
            case Types.BIGINT:
                return "bigint";
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                return "dbl";
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                return "date";
            default:
                return "str";
        }
    }

    // ---- write views ----

    /** Runs "queries" (with "params" at the same index, if given) in one transaction. */
    private Map<String, Object> write(String json) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try (Connection c = getConnection()) {
            c.setAutoCommit(false);
            try {
                JsonObject req = new JsonParser().parse(json).getAsJsonObject();
                JsonArray queries = req.has("queries") ? req.getAsJsonArray("queries") : new JsonArray();
                JsonArray params = req.has("params") && req.get("params").isJsonArray()
                        ? req.getAsJsonArray("params") : null;
                for (int i = 0; i < queries.size(); i++) {
                    try (PreparedStatement ps = c.prepareStatement(queries.get(i).getAsString())) {
                        if (params != null && i < params.size() && params.get(i).isJsonArray()) {
                            JsonArray p = params.get(i).getAsJsonArray();
                            for (int k = 0; k < p.size(); k++) {
                                ps.setString(k + 1, text(p.get(k)));
                            }
                        }
                        ps.execute();
                    }
                }
                c.commit();
                answer.put("error", "");
            } catch (Exception e) {
                c.rollback();
                answer.put("error", String.valueOf(e.getMessage()));
            }
        } catch (SQLException e) {
            answer.put("error", String.valueOf(e.getMessage()));
        }
        return answer;
    }
}
