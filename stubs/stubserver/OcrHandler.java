/*
 * Stand-in for the OCR question-search service (no OCR here): it checks that the request is signed
 * and that q is a decodable image, then answers from the small question bank in
 * stubs/data/ocr/questions.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * POST form q (base64 image), appKey, salt, curtime, sign. Answers
 * {"errorCode":"0","questions":[one question]}, with no question for a blank (one-colour) image,
 * the bank's question chosen by the image's size; otherwise {"errorCode":"101"} (a parameter
 * missing), "202" (bad signature) or "1001" (not an image).
 */
final class OcrHandler implements HttpHandler {

    OcrHandler() {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(
                new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String q = params.get("q");
        String appKey = params.get("appKey");
        String salt = params.get("salt");
        String curtime = params.get("curtime");
        String sign = params.get("sign");
        if (isEmpty(q) || isEmpty(appKey) || isEmpty(salt) || isEmpty(curtime) || isEmpty(sign)) {
            error(exchange, "101");
            return;
        }
        String input = q.length() <= 20 ? q : q.substring(0, 10) + q.length() + q.substring(q.length() - 10);
        if (!sign.equals(sha256(appKey + input + salt + curtime))) {
            error(exchange, "202");
            return;
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(q)));
        } catch (IllegalArgumentException | IOException e) {
            image = null;
        }
        if (image == null) {
            error(exchange, "1001");
            return;
        }
        JsonArray questions = new JsonArray();
        if (!isBlank(image)) {
            JsonArray bank = new JsonParser().parse(new String(Files.readAllBytes(
                    new File(StubServer.dataDir, "ocr/questions.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            questions.add(bank.get(image.getWidth() * image.getHeight() % bank.size()));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        answer.add("questions", questions);
        StubServer.sendJson(exchange, answer.toString());
    }

    /**
     * Every colour channel stays within a small range (JPEG noise) over the image.
     */
    private static boolean isBlank(BufferedImage image) {
        int first = image.getRGB(0, 0);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    if (Math.abs(((rgb >> shift) & 0xff) - ((first >> shift) & 0xff)) > 24) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange exchange, String code) throws IOException {
        StubServer.sendJson(exchange, "{\"errorCode\":\"" + code + "\"}");
    }
}
