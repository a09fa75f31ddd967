// Stand-in for ML Kit's cloud language detection service (Huawei's, not reachable here): detects with optimaize language-detector.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** POST v1/translation/language/detect: {"contents":[{"text"}]} gives each content's languages, most probable first. */
public final class MlCloudServer {
    private static String url;
    private static LanguageDetector detector;

    private MlCloudServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ML cloud stand-in: " + start() + " (run with -Dcodefellow.ml.url=<this>)");
    }

    /** Starts the server once on a free 127.0.0.1 port; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            url = LocalServer.url(LocalServer.start(0, "/v1/translation/language/detect", MlCloudServer::handle)) + "/";
        }
        return url;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String key = auth == null ? "" : auth.replaceFirst("^Bearer", "").trim();
        JsonObject reply = new JsonObject();
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (key.isEmpty()) {
            status = 401;
            reply.addProperty("retCode", "401");
            reply.addProperty("retMsg", "Identity authentication required.");
        } else {
            try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonArray results = new JsonArray();
                for (JsonElement content : JsonParser.parseReader(body).getAsJsonObject().getAsJsonArray("contents")) {
                    JsonObject result = new JsonObject();
                    result.add("languages", detect(content.getAsJsonObject().get("text").getAsString()));
                    results.add(result);
                }
                JsonObject data = new JsonObject();
                data.add("results", results);
                reply.addProperty("retCode", "0");
                reply.addProperty("retMsg", "success");
                reply.add("data", data);
            } catch (RuntimeException e) {
                reply.addProperty("retCode", "2002");
                reply.addProperty("retMsg", "Bad request: " + e.getMessage());
            }
        }
        LocalServer.reply(exchange, status, reply);
    }

    private static JsonArray detect(String text) {
        Map<String, Double> byCode = new LinkedHashMap<>();
        for (DetectedLanguage language : detector().getProbabilities(text)) {
            byCode.merge(language.getLocale().getLanguage(), language.getProbability(), Double::sum);
        }
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(byCode.entrySet());
        sorted.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray languages = new JsonArray();
        for (Map.Entry<String, Double> entry : sorted) {
            JsonObject language = new JsonObject();
            language.addProperty("langCode", entry.getKey());
            language.addProperty("probability", entry.getValue());
            languages.add(language);
        }
        return languages;
    }

    private static synchronized LanguageDetector detector() {
        if (detector == null) {
            try {
                detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                        .withProfiles(new LanguageProfileReader().readAllBuiltIn()).build();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the language profiles", e);
            }
        }
        return detector;
    }
}
