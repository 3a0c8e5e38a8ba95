/*
 * Stand-in for the office's PHP service behind https://server.example/ and https://pea-tasks.example/:
 * answers api-login, api-gpea_infomation, api-search and api-save from stubs/tasks.json, held in memory.
 * Run it alone with a port (see README); tests call start(0) and hand the app's requests to it in plain http.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves stubs/tasks.json as JSON over HTTP on 127.0.0.1. The constructor loads the file, puts
 * every office's tasks into one list and starts the server. handle then splits the raw query into
 * decoded name/value pairs and picks login, office info, search or save by path. It answers with
 * status 200, or with 404 for any other path. save edits the task objects held in memory, which
 * the office arrays also hold, so later searches and office lookups in the same run see the new
 * currentStatus; nothing is written back to the file.
 */
public class TaskServer implements HttpHandler {
    private final HttpServer http;
    private final JsonArray users;
    private final JsonObject offices;
    private final List<JsonObject> tasks = new ArrayList<>();

    private TaskServer(int port) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/tasks.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        users = data.getAsJsonArray("users");
        offices = data.getAsJsonObject("tasks");
        for (Map.Entry<String, JsonElement> office : offices.entrySet()) {
            for (JsonElement task : office.getValue().getAsJsonArray()) {
                tasks.add(task.getAsJsonObject());
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static TaskServer start(int port) throws IOException {
        return new TaskServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TaskServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("TaskServer on 127.0.0.1:" + server.getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/api-login.php":
                answer = login(query.getOrDefault("username", ""), query.getOrDefault("password", ""));
                break;
            case "/api-gpea_infomation.php":
                answer = new JsonObject();
                JsonArray info = offices.getAsJsonArray(query.getOrDefault("peaId", ""));
                answer.add("info", info == null ? new JsonArray() : info);
                break;
            case "/api-search.php":
                answer = search(query.getOrDefault("namePea", ""));
                break;
            case "/api-save.php":
                answer = save(query.getOrDefault("id", ""), query.getOrDefault("currentStatus", ""));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject login(String username, String password) {
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password)) {
                JsonObject answer = answer("true", "เข้าสู่ระบบสำเร็จ");
                for (String key : new String[]{"user_id", "pea_id", "staffname", "staffsurname"}) {
                    answer.add(key, user.get(key));
                }
                return answer;
            }
        }
        return answer("false", "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
    }

    private JsonObject search(String namePea) {
        for (JsonObject task : tasks) {
            if (!namePea.isEmpty() && task.get("namePea").getAsString().contains(namePea)) {
                JsonObject answer = answer("true", "พบข้อมูล");
                answer.add("userid", task);
                return answer;
            }
        }
        JsonObject empty = new JsonObject();
        for (String key : tasks.get(0).keySet()) {
            empty.addProperty(key, "");
        }
        JsonObject answer = answer("false", namePea.isEmpty() ? "กรุณาระบุชื่อผู้ใช้ไฟ" : "ไม่พบข้อมูล");
        answer.add("userid", empty);
        return answer;
    }

    private JsonObject save(String id, String currentStatus) {
        for (JsonObject task : tasks) {
            if (task.get("id").getAsString().equals(id)) {
                task.addProperty("currentStatus", currentStatus);
                return answer("true", "บันทึกเรียบร้อย");
            }
        }
        return answer("false", "ไม่พบงานนี้");
    }

    private static JsonObject answer(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }
}
