package api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ip-api.com, which cannot be reached here: answers GET /json/ with the caller's own
 * address in ip-api's fields. The tests point the host name at it with the JVM's hosts file.
 */
public class IpApiServer {
    private final HttpServer server;

    public IpApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json/", exchange -> {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            // Sends only status and query; the real lookup service also returns fields such as
            // country, city and isp.
            byte[] body = ("{\"status\":\"success\",\"query\":\"" + address + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
