/*
 * Part of the stand-in for the school's REST server (see README): the HTTP server, its routing and its start.
 */
package schoolapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school's REST server: JSON over HTTP on 127.0.0.1, state in memory loaded from
 * stubs/school-api/seed.json (relative to the working directory). Endpoints are registered per area.
 */
public class SchoolApiServer {
    public static final String API_PATH = "/svc/web_servicesmain/";
    static final String SEED = "stubs/school-api/seed.json";

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> paths = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private State state;

    public static void main(String[] args) throws IOException {
        SchoolApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    public static SchoolApiServer start(int port) throws IOException {
        SchoolApiServer server = new SchoolApiServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        try (Reader seed = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(seed).getAsJsonObject();
            State.absoluteImageUrls(root, server.baseUrl());
            server.state = new State(root);
        }
        server.registerAreas();
        server.http.start();
        return server;
    }

    /** One line per area class. */
    private void registerAreas() {
        Accounts.register(this);
        Results.register(this);
        Surveys.register(this);
        SchoolPages.register(this);
        BusesAndRemarks.register(this);
        TimeAndAttendance.register(this);
        ClassWork.register(this);
        StudentHome.register(this);
    }

    /** Registers an endpoint at /svc/web_servicesmain/{name}. */
    public void endpoint(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The endpoint registered under this name, or null. */
    public Endpoint endpoint(String name) {
        return endpoints.get(name);
    }

    /** Registers an endpoint at a full path, e.g. "/SchoolApp/web_services/AttendanceReportExcel". */
    public void path(String path, Endpoint endpoint) {
        paths.put(path, endpoint);
    }

    public State state() {
        return state;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Calls a /svc/web_servicesmain/ endpoint in-process, as a request would (a refusal gives Status false). */
    public Object call(String name, Map<String, String> params) {
        synchronized (state) {
            Endpoint endpoint = endpoints.get(name);
            if (endpoint == null) {
                throw new IllegalArgumentException("No endpoint " + name);
            }
            try {
                return endpoint.handle(new Params(params));
            } catch (Refused refused) {
                return Reply.fail(refused.getMessage());
            }
        }
    }

    /** Stores an uploaded image (Base64, newlines and a "data:...;base64," prefix allowed); answers its new URL. */
    public String storeImage(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new Refused("Invalid image");
        }
        synchronized (images) {
            String name = (images.size() + 1) + (isJpeg(bytes) ? ".jpg" : ".png");
            images.put(name, bytes);
            return baseUrl() + "images/" + name;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = path.startsWith(API_PATH) ? endpoints.get(path.substring(API_PATH.length())) : paths.get(path);
            if (endpoint != null) {
                Params params = new Params(readParams(exchange));
                Object reply;
                synchronized (state) {
                    try {
                        reply = endpoint.handle(params);
                    } catch (Refused refused) {
                        reply = Reply.fail(refused.getMessage());
                    }
                }
                if (reply instanceof Reply.Raw) {
                    send(exchange, 200, ((Reply.Raw) reply).contentType, ((Reply.Raw) reply).body);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/images/")) {
                byte[] image = image(path.substring("/images/".length()));
                if (image == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, isJpeg(image) ? "image/jpeg" : "image/png", image);
                }
            } else {
                send(exchange, 404, "application/json; charset=utf-8",
                        gson.toJson(Reply.fail("Unknown path " + path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private byte[] image(String name) throws IOException {
        if (name.startsWith("seed/")) {
            return seedImage(name);
        }
        synchronized (images) {
            return images.get(name);
        }
    }

    /** A small solid-colour PNG, its colour taken from the name. */
    private static byte[] seedImage(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static boolean isJpeg(byte[] bytes) {
        return bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeInto(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeInto(params, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void decodeInto(Map<String, String> params, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // Each reply closes its connection, so a client never reuses one that the server has
        // meanwhile dropped as idle.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
