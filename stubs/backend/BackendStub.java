// Stand-in for the SDK's backend (the ad service's server), not the real server: a plain HTTP
// server on 127.0.0.1 that serves the remote config from a JSON text, answers own-ad requests with a
// small HTML page, takes event uploads and the interstitial close callback, and records (and
// prints) every request it receives.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendStub {

    // The own ad's page: it reports itself loaded and offers a click and a close, through the
    // SDK's JavaScript interface "Garrevo".
    private static final String AD_PAGE = "<html><body style='margin:0'>"
            + "<a href='#' onclick='Garrevo.clicked(JSON.stringify({}));return false;'>Garrevo test ad</a>"
            + "<button onclick='Garrevo.close()'>Close</button>"
            + "<script>Garrevo.onAdLoaded('{}');</script>"
            + "</body></html>";

    /** Every request as "<METHOD> <path> <body>", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /** The status answered to event uploads. */
    public volatile int eventStatus = 200;

    private final HttpServer server;
    private final String configJson;
    private final String configHash;

    private BackendStub(String configJson) throws IOException {
        this.configJson = configJson;
        this.configHash = sha1(configJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts a backend that serves this config. */
    public static BackendStub start(String configJson) throws IOException {
        return new BackendStub(configJson);
    }

    /** The config beside this file, stubs/backend/config.json (relative to the project dir). */
    public static String defaultConfig() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/backend/config.json")), StandardCharsets.UTF_8);
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = method + " " + path + " " + body;
        received.add(line);
        System.out.println("backend: " + line);

        int status = 200;
        String response = "{}";
        if (method.equals("GET") && path.equals("/plus/config")) {
            response = "{\"ci\":\"" + configHash + "\",\"config\":" + configJson + "}";
        } else if (method.equals("POST") && (path.equals("/ad/in") || path.equals("/ad/bn"))) {
            response = "{\"webviewContent\":\"" + AD_PAGE + "\"}";
        } else if (method.equals("POST") && path.equals("/events/")) {
            status = eventStatus;
        } else if (method.equals("POST") && path.equals("/provider/advertise/interstitialCloseCallback")) {
            status = 200;
        } else {
            status = 404;
        }

        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
