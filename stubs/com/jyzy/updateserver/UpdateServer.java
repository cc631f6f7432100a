/*
 * Stand-in for the game's update server: a small HTTP file server on 127.0.0.1 that serves a folder
 * laid out as app/version.txt, app/<apk name>.apk, libgame/version.txt and libgame/libgame.so.
 */
package com.jyzy.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;
    private final File root;

    public UpdateServer(int port, File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream outs = exchange.getResponseBody()) {
                Files.copy(file.toPath(), outs);
            }
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
