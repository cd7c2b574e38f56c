// Stand-in for the ERP application server, which is not part of this code: the GWT-RPC
// suggestion service (IQuoteService) that the real server offers at dialogboxlov.view.
package standin;

import com.google.gwt.user.client.ui.SuggestOracle;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.SerializationPolicyLoader;
import com.rennero.raymedi.common.commonprint.client.IQuoteService;
import com.rennero.raymedi.common.commonprint.client.ItemSuggestion;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the named query dialogboxlov with the request's text bound as :seed and answers at most
 * request.getLimit() rows, each as an ItemSuggestion of its first column.
 */
public class QuoteService implements IQuoteService {

    private final ErpServer server;

    QuoteService(ErpServer server) {
        this.server = server;
    }

    @Override
    public SuggestOracle.Response getQuote(SuggestOracle.Request request) {
        Map<String, String> req = new HashMap<>();
        req.put("seed", request.getQuery());
        try (Connection c = server.getConnection()) {
            ErpServer.Table t = server.runNamed(c, "dialogboxlov", null, req, request.getLimit());
            ArrayList<ItemSuggestion> list = new ArrayList<>();
            for (List<String> row : t.data) {
                list.add(new ItemSuggestion(row.get(0)));
            }
            return new SuggestOracle.Response(list);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes the RPC payload, calls getQuote and writes the encoded answer. A failure (bad
     * payload, SQL error) becomes an HTTP 500 from the caller, which the client sees as a failed
     * call: encoding the exception itself would need reflection into java.lang on Java 17.
     */
    void handle(HttpExchange ex, String payload) throws Exception {
        Thread.currentThread().setContextClassLoader(QuoteService.class.getClassLoader());
        RPCRequest r = RPC.decodeRequest(payload, QuoteService.class, this::policy);
        String answer = RPC.invokeAndEncodeResponse(this, r.getMethod(), r.getParameters(),
                r.getSerializationPolicy(), r.getFlags());
        ErpServer.send(ex, 200, "application/json; charset=utf-8", answer);
    }

    /**
     * The policy file the GWT compile wrote for the calling module (web/module/strongName.gwt.rpc,
     * found from the module base URL the request names); the legacy policy when there is none.
     */
    private SerializationPolicy policy(String moduleBaseURL, String strongName) {
        try {
            String path = URI.create(moduleBaseURL).getPath();
            String ctx = server.getContext();
            if (path != null && path.startsWith(ctx)) {
                Path root = server.getWebRoot();
                Path f = root.resolve(path.substring(ctx.length()) + strongName + ".gwt.rpc").normalize();
                if (f.startsWith(root) && Files.isRegularFile(f)) {
                    try (InputStream in = Files.newInputStream(f)) {
                        return SerializationPolicyLoader.loadFromStream(in, new ArrayList<>());
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("dialogboxlov.view: no policy file for " + moduleBaseURL + " " + strongName + ": " + e);
        }
        return RPC.getDefaultSerializationPolicy();
    }
}
