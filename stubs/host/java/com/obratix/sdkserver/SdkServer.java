package com.obratix.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK server, on the port of the manifest's "uo_sdk_server" setting. It serves
 * the protocol model, the SDK config and the hot config from the JSON files in its folder
 * (read at each request), the user agreement and privacy pages, and takes the collection
 * reports, printing each.
 */
public class SdkServer {
    public static final File DEFAULT_FOLDER = new File("stubs/host/server");
    private static final File MANIFEST = new File("src/main/AndroidManifest.xml");

    /**
     * The reports received, in order.
     */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, String> FILES = new HashMap<>();

    static {
        FILES.put("/sdk/protocol", "protocol.json");
        FILES.put("/sdk/config", "config.json");
        FILES.put("/sdk/hot_config", "hot_config.json");
        FILES.put("/agreement.html", "agreement.html");
        FILES.put("/privacy.html", "privacy.html");
    }

    public static void main(String[] args) throws IOException {
        start(DEFAULT_FOLDER);
        System.out.println("SDK server listening on port " + port());
    }

    /**
     * The port of the SDK server address in the manifest.
     */
    public static int port() throws IOException {
        String manifest = new String(Files.readAllBytes(MANIFEST.toPath()), StandardCharsets.UTF_8);
        Matcher setting = Pattern.compile("\"uo_sdk_server\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
        if (!setting.find()) {
            throw new IOException("no uo_sdk_server setting in " + MANIFEST);
        }
        return URI.create(setting.group(1)).getPort();
    }

    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && "/collect".equals(path)) {
            String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reports.add(report);
            System.out.println("report " + report);
            send(exchange, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = FILES.get(path);
        File file = name == null ? null : new File(folder, name);
        if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".json") ? "application/json" : "text/html; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
