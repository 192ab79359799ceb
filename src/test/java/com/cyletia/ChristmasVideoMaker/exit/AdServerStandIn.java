package com.cyletia.ChristmasVideoMaker.exit;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the promoted-apps server, on this machine: serves the files of stubs/adserver
 * (the all-apps list, the app numbers and the icons) at the address the ads.server setting names.
 */
public class AdServerStandIn implements Closeable {

    private final HttpServer server;

    private AdServerStandIn(HttpServer server) {
        this.server = server;
    }

    public static AdServerStandIn start() throws IOException {
        URI base = URI.create(System.getProperty("ads.server"));
        // Binds to the host and port named by ads.server, so that setting needs an explicit port;
        // a URI without one gives port -1, which the socket address rejects. Backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", exchange -> {
            // Request paths resolve under stubs/adserver relative to the working directory, so the
            // tests must run from the module root.
            File file = new File("stubs/adserver", exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // Length -1 sends the status with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return new AdServerStandIn(server);
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress; a new instance can then bind
        // the same address again.
        server.stop(0);
    }
}
