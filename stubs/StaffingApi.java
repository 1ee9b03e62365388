/*
 * Stand-in for the staffing API, which can't be had here. A small HTTP server that answers
 * POST /api/user/checkcheckout (the app's api_base_url + "user/checkcheckout") from the
 * check-ins in a data file (see checkins.csv): status "1" when the user's latest position lies
 * farther from the check-in point than the check-out range, else status "0".
 * Start: java stubs/StaffingApi.java <port> <data file>
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StaffingApi {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    /** Reads the check-ins and serves them on localhost at the given port. */
    public static void start(int port, Path data) throws IOException {
        // checkinid -> check-in latitude, longitude, user's latest latitude, longitude, range (m)
        Map<String, double[]> checkIns = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split(",");
            double[] values = new double[5];
            for (int i = 0; i < 5; i++) values[i] = Double.parseDouble(fields[i + 1].trim());
            checkIns.put(fields[0].trim(), values);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/user/checkcheckout", exchange -> checkCheckout(exchange, checkIns));
        server.start();
    }

    private static void checkCheckout(HttpExchange exchange, Map<String, double[]> checkIns) throws IOException {
        String id = "";
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            if (pair.startsWith("checkinid=")) id = URLDecoder.decode(pair.substring(10), UTF_8);
        }
        double[] checkIn = checkIns.get(id);
        int code = 200;
        String status = "0";
        String message;
        if (id.isEmpty()) {
            code = 400;
            message = "checkinid is required";
        } else if (checkIn == null) {
            message = "No check-in with that id";
        } else if (metres(checkIn[0], checkIn[1], checkIn[2], checkIn[3]) > checkIn[4]) {
            status = "1";
            message = "Checked out: you left the check-out range";
        } else {
            message = "You are still within the check-out range";
        }
        byte[] body = ("{\"status\":\"" + status + "\",\"message\":\"" + message + "\"}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Great-circle (haversine) distance in metres on a sphere of the Earth's mean radius. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
