/*
 * Serves fixed bodies by request path from a JDK HttpServer on the loopback interface. A test
 * registers paths with serve, builds request urls with url, waits on hits, and may set gate to
 * hold requests until it counts the latch down; stop ends the server.
 */
package com.jalnoren.test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** A plain HTTP server on 127.0.0.1 that answers fixed paths with fixed bodies, counts the hits and can hold them. */
public class TestServer {

    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    public final AtomicInteger hits = new AtomicInteger();
    /** While set, each request waits here after it is counted. */
    public volatile CountDownLatch gate;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url later reads back; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With no executor set, the server handles requests one at a time on its own thread, so a
        // held request makes later ones wait.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The hit is counted before the gate is awaited, so a test can see a request
                // arrive while its answer is still held back.
                hits.incrementAndGet();
                try {
                    if (gate != null) {
                        gate.await();
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait restores the interrupt flag and goes on to answer.
                    Thread.currentThread().interrupt();
                }
                // The key is the full request URI, so a query string must match the registered
                // path exactly.
                byte[] body = bodies.get(exchange.getRequestURI().toString());
                // An unknown path gets 404 with length -1, which sends no body.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    public void serve(String path, byte[] body) {
        bodies.put(path, body);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
