/*
 * Stand-in for the helper app's composition backend: the kinds (grades, word counts, genres,
 * levels), the list filtered by grade, word count, genre and level (0 = any for the last three)
 * in pages of 10, and one composition's full text by id; answered from stubs/data/composition/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

final class CompositionHandler implements HttpHandler {
    private static final int PAGE_SIZE = 10;

    CompositionHandler() {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServer.params(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        try {
            if (path.equals("/composition/kind")) {
                answer = ok(read("kinds.json"));
            } else if (path.equals("/composition/list")) {
                answer = list(params);
            } else if (path.equals("/composition/detail")) {
                answer = detail(number(params, "id"));
            } else {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        } catch (NumberFormatException e) {
            StubServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StubServer.sendJson(exchange, answer.toString());
    }

    private static JsonElement read(String name) throws IOException {
        File file = new File(StubServer.dataDir, "composition/" + name);
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    private static int number(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Matches when the filter is 0 (any) or equals the composition's value; the grade must equal. */
    private static boolean matches(JsonObject composition, Map<String, String> params, String name) {
        int wanted = number(params, name);
        return (wanted == 0 && !name.equals("grade")) || composition.get(name).getAsInt() == wanted;
    }

    private static JsonObject list(Map<String, String> params) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement element : read("compositions.json").getAsJsonArray()) {
            JsonObject composition = element.getAsJsonObject();
            if (matches(composition, params, "grade") && matches(composition, params, "word")
                    && matches(composition, params, "type") && matches(composition, params, "level")) {
                found.add(composition);
            }
        }
        int page = number(params, "page");
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= found.size()) {
            return fail("no data");
        }
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, found.size()); i++) {
            JsonObject composition = found.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "name", "writer", "time"}) {
                row.add(field, composition.get(field));
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pages", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("list", rows);
        return ok(data);
    }

    private static JsonObject detail(int id) throws IOException {
        for (JsonElement element : read("compositions.json").getAsJsonArray()) {
            JsonObject composition = element.getAsJsonObject();
            if (composition.get("id").getAsInt() == id) {
                JsonObject data = new JsonObject();
                for (String field : new String[]{"id", "name", "writer", "time", "content"}) {
                    data.add(field, composition.get(field));
                }
                return ok(data);
            }
        }
        return fail("not found");
    }
}
