/*
 * Stand-in for the app's server and for Cloudinary's upload API, which can't be had here: a small
 * HTTP server on this machine that keeps everything in memory. It answers GET /oyo/reg.php?command=
 * as APIInterface sends it, takes multipart uploads at /v1_1/{cloud}/{resource_type}/upload as
 * Cloudinary's upload API does, and serves the stored files back under /files/.
 * Started alone by: mvn -q compile exec:java (port 18080, or the one given as the argument).
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OyoServer implements HttpHandler {
    /** Users by user_id, each with the fields that sign-up and the profile screens send. */
    public final Map<String, Map<String, String>> users = new HashMap<>();
    /** Neighbour ("ne"), family and medical lists, by list name and user_id. */
    public final Map<String, List<Map<String, String>>> lists = new HashMap<>();
    /** Cases by case_id: user_id, case_type, case_status and the video's URL. */
    public final Map<String, Map<String, String>> cases = new HashMap<>();
    /** The "latitude,longitude" pairs reported for each case. */
    public final Map<String, List<String>> locations = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final int port;

    public OyoServer(int port) throws IOException {
        this.port = port;
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new OyoServer(port);
        System.out.println("Server stand-in on http://localhost:" + port + "/");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/oyo/reg.php")) {
            send(exchange, 200, new Gson().toJson(command(query(exchange.getRequestURI().getRawQuery()))).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/v1_1/") && path.endsWith("/upload")) {
            upload(exchange);
        } else if (files.containsKey(path)) {
            send(exchange, 200, files.get(path));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private Object command(Map<String, String> q) {
        String command = String.valueOf(q.get("command"));
        Map<String, String> user = users.get(q.get("user_id"));
        Map<String, String> kase = cases.get(q.get("case_id"));
        switch (command) {
            case "register":
                if (find(q.get("phone_number")) != null) return reply(command, "exist");
                user = pick(q, "last_name", "first_name", "phone_number", "password", "gender");
                user.put("user_id", String.valueOf(users.size() + 1));
                users.put(user.get("user_id"), user);
                return reply(command, "success", "id", user.get("user_id"));
            case "login":
                user = find(q.get("phone_number"));
                if (user == null || !user.get("password").equals(q.get("password"))) return reply(command, "incorrect");
                return reply(command, "correct", "id", user.get("user_id"));
            case "get_user_information":
                if (user == null) return reply(command, "not_found");
                Map<String, String> information = new HashMap<>(user);
                information.remove("password");
                information.putAll(reply(command, "ok"));
                return information;
            case "update_personal_information":
                if (user == null) return reply(command, "error");
                user.putAll(pick(q, "group", "type", "home_address", "office_address"));
                return reply(command, "success");
            case "update_profile":
                if (user == null) return reply(command, "error");
                user.put("profile_picture", q.get("url"));
                return reply(command, "success");
            case "get_ne":
            case "get_family":
            case "get_medical":
                List<Map<String, String>> list = list(command.substring(4), q);
                return list.isEmpty() ? Collections.singletonList(reply(command, "Empty")) : list;
            case "add_contact":
            case "add_family":
            case "add_medical":
                list = list(command.equals("add_contact") ? "ne" : command.substring(4), q);
                Map<String, String> entry = pick(q, "full_name", "phone_number", "medical");
                for (Map<String, String> e : list) {
                    if (Objects.equals(e.get("phone_number"), entry.get("phone_number"))
                            && Objects.equals(e.get("medical"), entry.get("medical"))) return reply(command, "exist");
                }
                entry.putAll(reply(command, "ok", "date_created", new Date().toString()));
                list.add(entry);
                return reply(command, "added");
            case "new_case":
                if (user == null) return reply(command, "error");
                kase = pick(q, "user_id", "case_type");
                kase.put("case_status", "active");
                String case_id = String.valueOf(cases.size() + 1);
                cases.put(case_id, kase);
                locations.put(case_id, new ArrayList<String>());
                return reply(command, "success", "id", case_id);
            case "add_location":
                if (kase == null) return reply(command, "error");
                locations.get(q.get("case_id")).add(q.get("latitude") + "," + q.get("longitude"));
                return reply(command, "added");
            case "get_status":
                if (kase == null) return reply(command, "not_found");
                return reply(command, "ok", "case_type", kase.get("case_type"), "case_status", kase.get("case_status"));
            case "new_video":
                if (kase == null) return reply(command, "error");
                kase.put("video", q.get("url"));
                return reply(command, "added");
            case "update_case":
                if (kase == null) return reply(command, "error");
                kase.put("case_status", "ended");
                return reply(command, "success");
            default:
                return reply(command, "unknown_command");
        }
    }

    /** Stores the part named "file" of a multipart upload and answers with the stored file's URL. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int start = part.indexOf("\r\n\r\n");
            if (start >= 0 && part.substring(0, start).contains("name=\"file\"")) {
                String path = "/files/" + (files.size() + 1);
                files.put(path, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                String url = "http://localhost:" + port + path;
                // secure_url is the same plain http address as url, where Cloudinary answers with
                // an https one, and the reply carries only command, status, url and secure_url
                // instead of Cloudinary's fuller set of fields such as public_id.
                send(exchange, 200, new Gson().toJson(reply("upload", "ok", "url", url, "secure_url", url)).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 400, "{\"error\":{\"message\":\"Missing file\"}}".getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, String> find(String phone_number) {
        for (Map<String, String> user : users.values()) {
            if (user.get("phone_number").equals(phone_number)) return user;
        }
        return null;
    }

    private List<Map<String, String>> list(String name, Map<String, String> q) {
        String key = name + ":" + q.get("user_id");
        if (!lists.containsKey(key)) lists.put(key, new ArrayList<Map<String, String>>());
        return lists.get(key);
    }

    private static Map<String, String> reply(String command, String status, String... fields) {
        Map<String, String> reply = new HashMap<>();
        reply.put("command", command);
        reply.put("status", status);
        for (int i = 0; i < fields.length; i += 2) reply.put(fields[i], fields[i + 1]);
        return reply;
    }

    private static Map<String, String> pick(Map<String, String> from, String... names) {
        Map<String, String> picked = new HashMap<>();
        for (String name : names) {
            if (from.containsKey(name)) picked.put(name, from.get(name));
        }
        return picked;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
