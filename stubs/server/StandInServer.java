// Stand-in: the location server (place search, nearest place) and the landscape server (manifests), over stubs/places.txt and stubs/landscapes.txt.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP server on loopback, free port: GET /location/search?q=, /location/nearest?lat=&lon=,
 * /landscape/manifest?id=. The data files are read by path relative to the project root.
 */
public class StandInServer {
    private final HttpServer myServer;
    public final String url;

    public StandInServer() throws IOException {
        List<String> places = Files.readAllLines(Paths.get("stubs/places.txt"));
        List<String> landscapes = Files.readAllLines(Paths.get("stubs/landscapes.txt"));
        myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        myServer.createContext("/location/search", exchange -> answer(exchange, query -> {
            JSONArray result = new JSONArray();
            for (String line : places) {
                String[] place = line.split("\\|");
                if (place[1].toLowerCase().contains(query.get("q").toLowerCase())) {
                    result.put(new JSONObject().put("id", place[0]).put("name", place[1]));
                }
            }
            return result.toString();
        }));
        myServer.createContext("/location/nearest", exchange -> answer(exchange, query -> {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String line : places) {
                String[] place = line.split("\\|");
                double dLat = Double.parseDouble(place[2]) - lat;
                double dLon = Double.parseDouble(place[3]) - lon;
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = place;
                }
            }
            return new JSONObject().put("id", nearest[0]).put("name", nearest[1]).toString();
        }));
        myServer.createContext("/landscape/manifest", exchange -> answer(exchange, query -> {
            for (String line : landscapes) {
                String[] landscape = line.split("\\|");
                if (landscape[0].equals(query.get("id"))) {
                    return new JSONObject().put("name", landscape[1]).toString();
                }
            }
            return null;
        }));
        myServer.start();
        InetSocketAddress address = myServer.getAddress();
        url = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        myServer.stop(0);
    }

    /**
     * Answers 200 with the handler's JSON, 404 when it has none, 500 when it fails.
     */
    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        String body;
        int code;
        try {
            body = handler.handle(query);
            code = body == null ? 404 : 200;
        } catch (Exception e) {
            body = e.toString();
            code = 500;
        }
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private interface Handler {
        String handle(Map<String, String> query) throws Exception;
    }
}
