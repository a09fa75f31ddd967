// Stand-in for the Judge0 code-judge API (judge0-ce on RapidAPI, not reachable here): runs each submission for real.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** POST /submissions runs the program at once and stores the run under a token; GET /submissions/{token}; GET /languages. */
public final class JudgeServer {
    /**
     * Every run gets this fixed wall-clock limit, and a cpu_time_limit, wall_time_limit or
     * memory_limit sent with the submission is ignored, whereas Judge0 honors those per-submission
     * fields.
     */
    private static final int TIME_LIMIT_SECONDS = 5;
    private static final int COMPILE_LIMIT_SECONDS = 60;
    /** language_id: name, source file, compile command (null: none), run command. */
    private static final Map<Integer, String[]> LANGUAGES = new LinkedHashMap<>();
    private static final Map<String, JsonObject> RUNS = new ConcurrentHashMap<>();
    private static final String[] TEXT_FIELDS = {"stdout", "stderr", "compile_output", "message"};

    static {
        // GET /languages lists only these five ids, while Judge0 serves many more languages.
        LANGUAGES.put(71, new String[] {"Python (3)", "main.py", null, "python3 main.py"});
        LANGUAGES.put(62, new String[] {"Java", "Main.java", "javac Main.java", "java -cp . Main"});
        LANGUAGES.put(50, new String[] {"C (GCC)", "main.c", "gcc -o main main.c -lm", "./main"});
        LANGUAGES.put(54, new String[] {"C++ (G++)", "main.cpp", "g++ -o main main.cpp", "./main"});
        LANGUAGES.put(63, new String[] {"JavaScript (Node.js)", "main.js", null, "node main.js"});
    }

    private JudgeServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(url(start(args.length > 0 ? Integer.parseInt(args[0]) : 0)));
    }

    /** Starts the judge on 127.0.0.1 at the port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        return LocalServer.start(port, "/", JudgeServer::handle);
    }

    public static String url(HttpServer server) {
        return LocalServer.url(server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean base64 = String.valueOf(exchange.getRequestURI().getQuery()).contains("base64_encoded=true");
        int status = 200;
        JsonElement answer;
        try {
            if (path.equals("/languages")) {
                JsonArray list = new JsonArray();
                LANGUAGES.forEach((id, language) -> {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", id);
                    entry.addProperty("name", language[0]);
                    list.add(entry);
                });
                answer = list;
            } else if (path.equals("/submissions") && exchange.getRequestMethod().equals("POST")) {
                JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                String[] language = body.has("language_id") ? LANGUAGES.get(body.get("language_id").getAsInt()) : null;
                answer = new JsonObject();
                if (language == null) {
                    status = 422;
                    ((JsonObject) answer).addProperty("language_id", "language with id " + body.get("language_id") + " doesn't exist");
                } else {
                    String token = UUID.randomUUID().toString();
                    // The program runs to the end before the token is returned, so a later GET
                    // never shows Judge0's "In Queue" or "Processing" states; expected_output is
                    // not read either, so Judge0's "Wrong Answer" status never appears.
                    JsonObject run = run(language, field(body, "source_code", base64), field(body, "stdin", base64));
                    run.addProperty("token", token);
                    RUNS.put(token, run);
                    status = 201;
                    ((JsonObject) answer).addProperty("token", token);
                }
            } else if (path.startsWith("/submissions/") && RUNS.containsKey(path.substring("/submissions/".length()))) {
                // Every stored field is answered, and the "fields" query parameter that Judge0
                // uses to choose the returned fields is not read.
                JsonObject run = RUNS.get(path.substring("/submissions/".length())).deepCopy();
                for (String name : TEXT_FIELDS) {
                    if (base64 && !run.get(name).isJsonNull()) {
                        run.addProperty(name, Base64.getEncoder().encodeToString(run.get(name).getAsString().getBytes(StandardCharsets.UTF_8)));
                    }
                }
                answer = run;
            } else {
                status = 404;
                answer = error("Not Found");
            }
        } catch (Exception e) {
            status = e instanceof RuntimeException ? 400 : 500;
            answer = error(String.valueOf(e.getMessage()));
        }
        LocalServer.reply(exchange, status, answer);
    }

    private static JsonObject error(String text) {
        JsonObject error = new JsonObject();
        error.addProperty("error", text);
        return error;
    }

    private static String field(JsonObject body, String name, boolean base64) {
        String text = body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
        return base64 ? new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8) : text;
    }

    /** Compiles and runs the source in a temp dir with stdin and the time limit; answers Judge0's fields. */
    private static JsonObject run(String[] language, String source, String stdin) throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("judge");
        try {
            Files.writeString(dir.resolve(language[1]), source);
            Files.writeString(dir.resolve("stdin.txt"), stdin);
            JsonObject run = new JsonObject();
            String[] compiled = language[2] == null ? null : execute(dir, language[2], COMPILE_LIMIT_SECONDS);
            String[] ran = compiled != null && !compiled[0].equals("0") ? null : execute(dir, language[3], TIME_LIMIT_SECONDS);
            run.addProperty("compile_output", compiled == null ? null : emptyToNull(compiled[1] + compiled[2]));
            run.addProperty("stdout", ran == null ? null : emptyToNull(ran[1]));
            run.addProperty("stderr", ran == null ? null : emptyToNull(ran[2]));
            // "time" here is wall-clock seconds for the run step only, while Judge0 reports CPU
            // time; no "memory" value is given.
            run.addProperty("time", ran == null ? null : ran[3]);
            JsonObject state = new JsonObject();
            if (ran == null) {
                run.addProperty("message", (String) null);
                state.addProperty("id", 6);
                state.addProperty("description", "Compilation Error");
            } else if (ran[0].isEmpty()) {
                run.addProperty("message", "Time limit exceeded");
                state.addProperty("id", 5);
                state.addProperty("description", "Time Limit Exceeded");
            } else if (!ran[0].equals("0")) {
                run.addProperty("message", "Exited with error status " + ran[0]);
                state.addProperty("id", 11);
                state.addProperty("description", "Runtime Error (NZEC)");
            } else {
                run.addProperty("message", (String) null);
                state.addProperty("id", 3);
                state.addProperty("description", "Accepted");
            }
            run.add("status", state);
            return run;
        } finally {
            try (var files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Runs the command in dir with stdin.txt as input: {exit code ("" on time-out), stdout, stderr, seconds}. */
    private static String[] execute(Path dir, String command, int seconds) throws IOException, InterruptedException {
        String[] words = command.split(" ");
        words[0] = words[0].startsWith("./") ? dir.resolve(words[0]).toString() : words[0];
        File out = dir.resolve("out.txt").toFile();
        File err = dir.resolve("err.txt").toFile();
        long start = System.nanoTime();
        Process process = new ProcessBuilder(words).directory(dir.toFile()).redirectInput(dir.resolve("stdin.txt").toFile())
                .redirectOutput(out).redirectError(err).start();
        boolean finished = process.waitFor(seconds, TimeUnit.SECONDS);
        if (!finished) {
            process.descendants().forEach(ProcessHandle::destroyForcibly);
            process.destroyForcibly().waitFor();
        }
        String time = String.format(Locale.ROOT, "%.3f", (System.nanoTime() - start) / 1e9);
        return new String[] {finished ? String.valueOf(process.exitValue()) : "",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8), time};
    }

    private static String emptyToNull(String text) {
        return text.isEmpty() ? null : text;
    }
}
