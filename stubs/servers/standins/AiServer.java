// Stand-in for the app's own AI server (codefellow.example, not reachable here): each answer is computed from the code sent.
package standins;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** POST /completion, /explanation, /fix-bugs, /shorten, /faster: {"userCode"} in, {"result"} out. */
public final class AiServer {
    private static final Pattern PREPROCESSOR = Pattern.compile("#\\s*(include|define|undef|ifn?def|if|elif|else|endif|pragma)\\b");
    private static final Pattern PYTHON_HEADER = Pattern.compile("(?m)^(\\s*(?:def|class|if|elif|else|for|while|try|except|finally|with)\\b[^:\\n]*?)[ \\t]*$");
    private static final Pattern CONTROL = Pattern.compile("(if|for|while|switch|else|do|try|catch|finally|case|default)\\b.*|[}#@*/].*");
    private static final Pattern FUNCTION = Pattern.compile("(?m)^\\s*def\\s+(\\w+)|function\\s+(\\w+)|^[ \\t]*(?:[\\w<>\\[\\]*&:,]+[ \\t]+)+\\**(\\w+)[ \\t]*\\([^;{}()]*\\)[ \\t]*(?:throws [\\w, ]+)?\\{?[ \\t]*$");
    private static final Pattern CLASS = Pattern.compile("\\b(?:class|struct|interface)\\s+(\\w+)");
    private static final Pattern PRINT = Pattern.compile("(?m)(?:print|println|printf|puts|console\\.log)\\s*\\((.*)\\)\\s*;?\\s*$|cout\\s*<<\\s*(.+?)\\s*;");
    private static final Set<String> KEYWORDS = Set.of("if", "for", "while", "switch", "catch", "return", "else", "new", "function");

    private AiServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(url(start(args.length > 0 ? Integer.parseInt(args[0]) : 0)));
    }

    /** Starts the server on 127.0.0.1 at the port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        return LocalServer.start(port, "/", AiServer::handle);
    }

    public static String url(HttpServer server) {
        return LocalServer.url(server);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            JsonElement code = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("userCode");
            String text = code == null || code.isJsonNull() ? null : code.getAsString().replace("\r\n", "\n");
            String result = text == null ? null : answer(exchange.getRequestURI().getPath(), text);
            if (result == null) {
                status = text == null ? 400 : 404;
                answer.addProperty("error", text == null ? "userCode is missing" : "Not Found");
            } else {
                answer.addProperty("result", result);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        LocalServer.reply(exchange, status, answer);
    }

    private static String answer(String path, String code) {
        switch (path) {
            case "/completion": return complete(code);
            case "/explanation": return explain(code);
            case "/fix-bugs": return fixBugs(code);
            case "/shorten": return shorten(code);
            case "/faster": return faster(code);
            default: return null;
        }
    }

    /** Marks each char: 'c' code, 's' string literal, 'x' comment; where a string is left open, its quote goes into unclosed. */
    private static char[] lex(String code, Map<Integer, Character> unclosed) {
        char[] kind = new char[code.length()];
        char state = 'c';
        char quote = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            kind[i] = state == 'c' ? 'c' : state == 's' ? 's' : 'x';
            if (state == 's' && c == '\n') {
                unclosed.put(i, quote);
                kind[i] = 'c';
                state = 'c';
            } else if (state == 's' && c == '\\' && i + 1 < code.length() && code.charAt(i + 1) != '\n') {
                kind[++i] = 's';
            } else if (state == 's' && c == quote || state == 'l' && c == '\n') {
                state = 'c';
            } else if (state == 'b' && code.startsWith("*/", i)) {
                kind[++i] = 'x';
                state = 'c';
            } else if (state == 'c' && (c == '"' || c == '\'' || c == '`')) {
                kind[i] = 's';
                state = 's';
                quote = c;
            } else if (state == 'c' && (code.startsWith("//", i) || c == '#' && !PREPROCESSOR.matcher(code).region(i, code.length()).lookingAt())) {
                kind[i] = 'x';
                state = 'l';
            } else if (state == 'c' && code.startsWith("/*", i)) {
                kind[i] = 'x';
                state = 'b';
            }
        }
        if (state == 's') {
            unclosed.put(code.length(), quote);
        }
        return kind;
    }

    private static char closer(char opener) {
        return opener == '(' ? ')' : opener == '[' ? ']' : '}';
    }

    /** Closes what the code leaves open at its end: the last string, then the brackets, innermost first. */
    private static String complete(String code) {
        Map<Integer, Character> unclosed = new TreeMap<>();
        char[] kind = lex(code, unclosed);
        StringBuilder out = new StringBuilder(code.stripTrailing());
        if (unclosed.containsKey(code.length())) {
            out.append(unclosed.get(code.length()));
        }
        Deque<Character> open = new ArrayDeque<>();
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (kind[i] == 'c' && "([{".indexOf(c) >= 0) {
                open.push(c);
            } else if (kind[i] == 'c' && ")]}".indexOf(c) >= 0 && !open.isEmpty() && closer(open.peek()) == c) {
                open.pop();
            }
        }
        for (char opener : open) {
            out.append(opener == '{' ? "\n}" : String.valueOf(closer(opener)));
        }
        if (out.toString().endsWith(":")) {
            String last = out.substring(out.lastIndexOf("\n") + 1);
            out.append('\n').append(last, 0, last.length() - last.stripLeading().length()).append("    pass");
        }
        return out.toString();
    }

    /** Repairs what it can see: open strings and brackets, stray or wrong closers, missing ':' and ';'. */
    private static String fixBugs(String code) {
        Map<Integer, Character> unclosed = new TreeMap<>();
        char[] kind = lex(code, unclosed);
        StringBuilder out = new StringBuilder();
        Deque<Character> open = new ArrayDeque<>();
        int lineDepth = 0;
        int codeEnd = 0;
        for (int i = 0; i <= code.length(); i++) {
            if (unclosed.containsKey(i)) {
                out.append(unclosed.get(i));
                codeEnd = out.length();
            }
            if (i == code.length() || code.charAt(i) == '\n') {
                // round and square brackets opened on this line close on it, unless the line goes on
                String line = out.substring(0, codeEnd).stripTrailing();
                int at = line.length();
                while (at > 0 && ";:{".indexOf(line.charAt(at - 1)) >= 0) {
                    at--;
                }
                StringBuilder closers = new StringBuilder();
                while (!line.isEmpty() && ",([{\\+-*/=&|".indexOf(line.charAt(line.length() - 1)) < 0
                        && open.size() > lineDepth && open.peek() != '{') {
                    closers.append(closer(open.pop()));
                }
                out.insert(at, closers);
                if (i < code.length()) {
                    out.append('\n');
                }
                lineDepth = open.size();
                codeEnd = out.length();
                continue;
            }
            char c = code.charAt(i);
            if (kind[i] == 'c' && "([{".indexOf(c) >= 0) {
                open.push(c);
            } else if (kind[i] == 'c' && ")]}".indexOf(c) >= 0) {
                if (open.isEmpty()) {
                    continue;
                }
                c = closer(open.pop());
            }
            out.append(c);
            if (kind[i] != 'x' && !Character.isWhitespace(c)) {
                codeEnd = out.length();
            }
        }
        for (char opener : open) {
            out.append(opener == '{' ? "\n}" : String.valueOf(closer(opener)));
        }
        String fixed = out.toString();
        if (!fixed.contains("{") && !fixed.contains(";")) {
            return PYTHON_HEADER.matcher(fixed).replaceAll("$1:");
        }
        String[] lines = fixed.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String statement = shorten(lines[i]).strip();
            String next = "";
            for (int j = i + 1; j < lines.length && next.isEmpty(); j++) {
                next = shorten(lines[j]).strip();
            }
            int at = lines[i].indexOf(statement);
            if (at >= 0 && statement.matches(".*[\\w)\"'\\]]") && !CONTROL.matcher(statement).matches()
                    && (next.isEmpty() || "{.+-*/?:&|)".indexOf(next.charAt(0)) < 0)) {
                int end = at + statement.length();
                lines[i] = lines[i].substring(0, end) + ";" + lines[i].substring(end);
            }
        }
        return String.join("\n", lines);
    }

    /** Drops comments, trailing spaces and blank lines. */
    private static String shorten(String code) {
        char[] kind = lex(code, new TreeMap<>());
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (kind[i] != 'x') {
                kept.append(code.charAt(i));
            }
        }
        StringBuilder out = new StringBuilder();
        for (String line : kept.toString().split("\n")) {
            if (!line.isBlank()) {
                out.append(out.length() == 0 ? "" : "\n").append(line.stripTrailing());
            }
        }
        return out.toString();
    }

    /** Hoists loop bounds out of the loop test, pre-increments loop counters, drops range's 0 start, uses compound assignment. */
    private static String faster(String code) {
        return code
                .replaceAll("for\\s*\\(\\s*(int|let|var|size_t)\\s+(\\w+)\\s*=\\s*([^;,]+);\\s*\\2\\s*<\\s*([\\w.]+\\.(?:length|size)\\(\\)|[\\w.]+\\.length|strlen\\(\\w+\\))\\s*;",
                        "for ($1 $2 = $3, $2End = $4; $2 < $2End;")
                .replaceAll("(for\\s*\\([^;]*;[^;]*;\\s*)(\\w+)\\+\\+\\s*\\)", "$1++$2)")
                .replaceAll("range\\(\\s*0\\s*,\\s*([^(),]+)\\)", "range($1)")
                .replaceAll("(?m)^(\\s*)([\\w.]+)\\s*=\\s*\\2\\s*([-+*/])\\s*([\\w.]+)(;?)[ \\t]*$", "$1$2 $3= $4$5");
    }

    /** A short summary: lines, functions and classes found, what it prints. */
    private static String explain(String code) {
        long lines = code.lines().filter(line -> !line.isBlank()).count();
        Set<String> functions = new LinkedHashSet<>();
        Set<String> classes = new LinkedHashSet<>();
        Set<String> prints = new LinkedHashSet<>();
        for (Matcher m = FUNCTION.matcher(code); m.find(); ) {
            String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
            if (!KEYWORDS.contains(name)) {
                functions.add(name);
            }
        }
        for (Matcher m = CLASS.matcher(code); m.find(); ) {
            classes.add(m.group(1));
        }
        for (Matcher m = PRINT.matcher(code); m.find(); ) {
            prints.add((m.group(1) != null ? m.group(1) : m.group(2)).strip());
        }
        return lines + (lines == 1 ? " line" : " lines") + " of code. "
                + (functions.isEmpty() ? "No functions. " : "Functions: " + String.join(", ", functions) + ". ")
                + (classes.isEmpty() ? "No classes. " : "Classes: " + String.join(", ", classes) + ". ")
                + (prints.isEmpty() ? "It prints nothing." : "It prints " + String.join(", ", prints) + ".");
    }
}
