/*
 * Stand-in for the helper app's news backend: GET /news?type=<channel> answers that channel's items
 * from stubs/data/news.json. The data file names thumbnails and articles relative to /files/; the
 * answer makes them absolute addresses on this server (from the request's Host header).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NewsHandler implements HttpHandler {

    private final Gson gson = new Gson();

    NewsHandler() {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String channel = StubServer.params(exchange.getRequestURI().getRawQuery()).get("type");
        String json = new String(Files.readAllBytes(new File(StubServer.dataDir, "news.json").toPath()), StandardCharsets.UTF_8);
        Map<String, List<Map<String, String>>> channels =
                gson.fromJson(json, new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
        List<Map<String, String>> items = channels.get(channel);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (items == null) {
            answer.put("reason", "unknown type");
            answer.put("result", null);
            answer.put("error_code", 1);
        } else {
            String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            for (Map<String, String> item : items) {
                for (Map.Entry<String, String> field : item.entrySet()) {
                    if (field.getKey().startsWith("thumbnail_pic_s") || field.getKey().equals("url")) {
                        field.setValue(files + field.getValue());
                    }
                }
            }
            Map<String, Object> result = new HashMap<>();
            result.put("stat", "1");
            result.put("data", items);
            answer.put("reason", "ok");
            answer.put("result", result);
            answer.put("error_code", 0);
        }
        StubServer.sendJson(exchange, gson.toJson(answer));
    }
}
