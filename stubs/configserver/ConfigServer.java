package configserver;

import com.StringDecoder;
import com.jaltalor.util.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the config and event server, which can't be had: a small JDK HTTP server on this machine.
 * It decrypts each request with the app's CryptoUtils, answers /config with its data file's config,
 * encrypted the same way, and prints each event that /event gets.
 * Start: java configserver.ConfigServer [port [data file]] (18080 and stubs/config.json by default).
 */
public final class ConfigServer {
    private static final String IV = StringDecoder.decode(new byte[]{}, "");

    public final List<String> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ConfigServer(int port, String config) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            System.out.println("config request: " + request(exchange));
            answer(exchange, CryptoUtils.encrypt(config, CryptoUtils.key, IV));
        });
        server.createContext("/event", exchange -> {
            String event = request(exchange);
            events.add(event);
            System.out.println("event: " + event);
            answer(exchange, "");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String request(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return CryptoUtils.decrypt(body, CryptoUtils.key, IV);
        } catch (Exception e) {
            return "undecryptable: " + e;
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1] : "stubs/config.json";
        new ConfigServer(port, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        System.out.println("config stand-in listening on port " + port);
    }
}
