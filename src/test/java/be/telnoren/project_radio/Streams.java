package be.telnoren.project_radio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

/** Streams for runs, served from 127.0.0.1 by the JDK's HTTP server. */
final class Streams {
    /** A test MP3 from src/test/resources, repeated to make a longer stream. */
    static byte[] mp3(String name, int times) throws IOException {
        try (InputStream in = Streams.class.getResourceAsStream("/" + name)) {
            byte[] one = in.readAllBytes(), all = new byte[one.length * times];
            for (int i = 0; i < times; i++) System.arraycopy(one, 0, all, i * one.length, one.length);
            return all;
        }
    }

    /**
     * Serves each path's value: bytes as audio/mpeg, a URI as a 302 redirect to it, text as text/html for paths
     * ending in .html (else text/plain); any other path answers 404.
     */
    static <S extends HttpServer> S serve(S server, Map<String, Object> routes) {
        server.setExecutor(Executors.newVirtualThreadPerTaskExecutor());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Object reply = routes.get(path);
            byte[] body = reply instanceof byte[] bytes ? bytes : reply instanceof String text ? text.getBytes(StandardCharsets.UTF_8) : new byte[0];
            if (reply instanceof URI target) exchange.getResponseHeaders().add("Location", target.toString());
            exchange.getResponseHeaders().add("Content-Type", reply instanceof byte[] ? "audio/mpeg" : path.endsWith(".html") ? "text/html" : "text/plain");
            try (OutputStream out = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(reply == null ? 404 : reply instanceof URI ? 302 : 200, body.length == 0 ? -1 : body.length);
                out.write(body);
            } catch (IOException listenerLeft) { }
        });
        server.start();
        return server;
    }

    static HttpServer local(Map<String, Object> routes) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), routes);
    }
}
