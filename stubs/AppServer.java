/*
 * Stand-in for the app's settings server and its store page, for runs and tests on this machine:
 *   java stubs/AppServer.java PORT [SETTINGS_DIR, default stubs]
 * POST /APIGetData.php with the form field packege_name answers {"data":{...}}: that package's
 * settings file SETTINGS_DIR/<package>.json, with cdate set to today's date (MM/dd/yyyy).
 * GET /store/apps/details?id=<package> answers a page with the file's store_version beside
 * "Current Version". A package without a settings file gets no data, and 404 from the store.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/APIGetData.php", exchange -> {
            String settings = settings(dir, field(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "packege_name"));
            String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
            reply(exchange, 200, settings == null ? "{\"error\":\"unknown package\"}"
                    : "{\"data\":{\"cdate\":\"" + today + "\"," + settings.substring(settings.indexOf('{') + 1) + "}");
        });
        server.createContext("/store/apps/details", exchange -> {
            String settings = settings(dir, field(exchange.getRequestURI().getRawQuery(), "id"));
            Matcher version = Pattern.compile("\"store_version\"\\s*:\\s*\"([^\"]*)\"").matcher(settings == null ? "" : settings);
            if (version.find()) {
                reply(exchange, 200, "<html><body><div><span>Current Version</span><span>" + version.group(1) + "</span></div></body></html>");
            } else {
                reply(exchange, 404, "No such app");
            }
        });
        server.start();
        System.out.println("AppServer on http://127.0.0.1:" + args[0]);
    }

    static String field(String form, String name) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String settings(Path dir, String packageName) throws IOException {
        Path file = packageName == null || !packageName.matches("[\\w.]+") ? null : dir.resolve(packageName + ".json");
        return file != null && Files.exists(file) ? Files.readString(file) : null;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
