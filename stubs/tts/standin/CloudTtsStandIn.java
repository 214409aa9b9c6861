/*
 * Stand-in for the Cloud Text-to-Speech REST service (POST /v1/text:synthesize), which can't be
 * reached from here. An HTTPS server on 127.0.0.1:443 that speaks input.text in the language of
 * voice.languageCode with Debian's espeak-ng, encodes it to MP3 with Debian's lame and answers
 * {"audioContent": "<base64 MP3>"}; a request without text gets a 400 with an error body. Its key
 * is the one the build makes in target/tts-key.p12; the hosts file points the service's name here.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudTtsStandIn {
    /** Every request body that reached the service, oldest first. */
    public static final List<JsonObject> requests = new CopyOnWriteArrayList<>();
    /** The base64 audio of every answer, oldest first. */
    public static final List<String> answers = new CopyOnWriteArrayList<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target", "tts-key.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v1/text:synthesize", CloudTtsStandIn::synthesize);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void synthesize(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            requests.add(request);
            JsonObject input = request.getAsJsonObject("input");
            if (input == null || !input.has("text") || input.get("text").getAsString().isEmpty()) {
                status = 400;
                answer.add("error", error(status, "input.text is required"));
            } else {
                // Only the part of languageCode before the first hyphen picks the voice, so
                // "ta-IN" gives "ta". voice.name and audioConfig are ignored and the audio is
                // always MP3, unlike the real service.
                String languageCode = request.getAsJsonObject("voice").get("languageCode").getAsString();
                byte[] mp3 = speak(input.get("text").getAsString(), languageCode.split("-")[0]);
                answers.add(Base64.getEncoder().encodeToString(mp3));
                answer.addProperty("audioContent", answers.get(answers.size() - 1));
            }
        } catch (Exception e) {
            // Unreadable JSON or a missing voice ends here as a 500, where the real service
            // answers 400.
            status = 500;
            answer.add("error", error(status, String.valueOf(e.getMessage())));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    /** The text spoken in the language, as MP3 bytes. */
    private static byte[] speak(String text, String language) throws IOException, InterruptedException {
        Path wav = Files.createTempFile("tts", ".wav");
        Path mp3 = Files.createTempFile("tts", ".mp3");
        try {
            run(text, "espeak-ng", "-v", language, "-w", wav.toString());
            run("", "lame", "--quiet", wav.toString(), mp3.toString());
            return Files.readAllBytes(mp3);
        } finally {
            Files.deleteIfExists(wav);
            Files.deleteIfExists(mp3);
        }
    }

    private static void run(String input, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed: " + output);
        }
    }
}
