/*
 * Starts a local HTTP server on a free port that echoes each request, then checks get, httpGet,
 * httpPost and httpExec against it. The echoed lines show which method, query, header, content
 * type and body each call sent. get is also tried on a malformed URL and on a closed port.
 */
package util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebUtilsTest {
    private static final Map<String,String> HEADER = Map.of("X-Test", "v");
    private HttpServer server;
    private String url;

    /** Echoes, a line each: the method and query, the X-Test header, the Content-Type, the body. */
    @BeforeEach
    void startServer() throws IOException{
        // Port 0 lets the system pick a free port. The actual port is read back for url after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "\n"
                    + headers.getFirst("X-Test") + "\n" + headers.getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            // Declaring the exact length tells the client where the body ends.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterEach
    void stopServer(){
        server.stop(0);
    }

    @Test
    void getJoinsTheLinesAndGivesEmptyOnFailure() throws IOException{
        // get joins the response lines with no separator, so the echo's four lines become "GET
        // q=1", two nulls and an empty body.
        assertEquals("GET q=1nullnull", WebUtils.get(url + "?q=1"));
        // Failures give an empty string rather than an exception.
        assertEquals("", WebUtils.get("not a url"));
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // request fails.
        try (ServerSocket socket = new ServerSocket(0)){
            closedPort = socket.getLocalPort();
        }
        assertEquals("", WebUtils.get("http://127.0.0.1:" + closedPort + "/"));
    }

    @Test
    void httpGetSendsTheQueryAndHeaders() throws IOException{
        // httpGet keeps the line breaks, unlike get. With no header map, the X-Test line is null.
        assertEquals("GET q=1\nnull\nnull\n", WebUtils.httpGet(url, "q=1"));
        assertEquals("GET q=1\nv\nnull\n", WebUtils.httpGet(url, "q=1", HEADER));
    }

    @Test
    void httpPostSendsAFormBody() throws IOException{
        Map<String,Object> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", "");
        params.put("c", null);
        // The space is encoded as +. The empty and null values are both sent as the bare key, and
        // pairs keep the map's order.
        String form = "application/x-www-form-urlencoded\na=1+2&b&c\n";
        // The POST has no query string, so the first echoed line ends in null.
        assertEquals("POST null\nnull\n" + form, WebUtils.httpPost(url, params));
        assertEquals("POST null\nv\n" + form, WebUtils.httpPost(url, params, HEADER));
    }

    @Test
    void httpExecRejectsOtherMethods() throws IOException{
        // httpExec returns null for PUT.
        assertNull(WebUtils.httpExec("PUT", url, null, null));
    }
}
