/*
 * Stand-in for the formulas app's language-pack server: GET /lang/<code>.zip answers a zip, built
 * on each request, of the files in stubs/data/lang/<code>/ (a lang.js at its root); 404 otherwise.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class LanguagePackHandler implements HttpHandler {

    LanguagePackHandler() {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/lang/".length());
        String code = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : "";
        File[] files = new File(new File(StubServer.dataDir, "lang"), code).listFiles();
        if (code.isEmpty() || code.contains("/") || code.contains("..") || files == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        StubServer.send(exchange, 200, "application/zip", bytes.toByteArray());
    }
}
