/*
 * Gives the editor its per-language data and colours from fixed tables indexed by enum ordinal.
 * KEYWORDS and SNIPPETS have one row per LanguageName and THEMES one row per ThemeName, so the
 * enum order and the row order must agree. getLanguageCodeList turns a language's keywords and
 * snippets into completion codes. applyTheme builds the syntax patterns from the same keywords and
 * the comment start. The comment-start and indentation methods distinguish only Python from the
 * other languages.
 */
package language;

import android.content.Context;

import com.amrdeveloper.codeview.Code;
import com.amrdeveloper.codeview.CodeView;
import com.amrdeveloper.codeview.Keyword;
import com.amrdeveloper.codeview.Snippet;
import com.sellenex.codefellow.syntax.LanguageName;
import com.sellenex.codefellow.syntax.ThemeName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Per-language editor settings (keywords, snippets, comments, indentation) and the themes that
 * colour a CodeView. Languages are indexed by LanguageName's order.
 */
public class LanguageManager {
    /**
     * Rows follow LanguageName: Python, Java, C, C++, JavaScript. Each word becomes one completion
     * entry and one alternative in the keyword pattern.
     */
    private static final String[][] KEYWORDS = {
            {"False", "None", "True", "and", "as", "assert", "break", "class", "continue", "def", "del",
                    "elif", "else", "except", "finally", "for", "from", "global", "if", "import", "in",
                    "is", "lambda", "nonlocal", "not", "or", "pass", "print", "raise", "return", "try",
                    "while", "with", "yield"},
            {"abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "continue",
                    "default", "do", "double", "else", "enum", "extends", "false", "final", "finally",
                    "float", "for", "if", "implements", "import", "instanceof", "int", "interface", "long",
                    "new", "null", "package", "private", "protected", "public", "return", "short", "static",
                    "String", "super", "switch", "System", "this", "throw", "throws", "true", "try", "void",
                    "while"},
            {"auto", "break", "case", "char", "const", "continue", "default", "define", "do", "double",
                    "else", "enum", "extern", "float", "for", "goto", "if", "include", "int", "long", "NULL",
                    "printf", "return", "short", "signed", "sizeof", "static", "struct", "switch", "typedef",
                    "union", "unsigned", "void", "while"},
            {"auto", "bool", "break", "case", "catch", "char", "class", "const", "continue", "cout",
                    "default", "delete", "do", "double", "else", "endl", "enum", "false", "float", "for",
                    "if", "include", "int", "long", "namespace", "new", "nullptr", "private", "protected",
                    "public", "return", "std", "static", "string", "struct", "switch", "template", "this",
                    "throw", "true", "try", "using", "virtual", "void", "while"},
            {"async", "await", "break", "case", "catch", "class", "console", "const", "continue",
                    "default", "delete", "do", "else", "export", "extends", "false", "finally", "for",
                    "function", "if", "import", "in", "instanceof", "let", "new", "null", "return", "super",
                    "switch", "this", "throw", "true", "try", "typeof", "undefined", "var", "while", "yield"}};

    /** Pairs of snippet title and body. */
    private static final String[][] SNIPPETS = {
            {"def", "def name():\n    pass", "main", "if __name__ == \"__main__\":\n    "},
            {"main", "public static void main(String[] args) {\n    \n}", "sout", "System.out.println();"},
            {"main", "int main() {\n    return 0;\n}", "printf", "printf(\"\\n\");"},
            {"main", "int main() {\n    return 0;\n}", "cout", "std::cout << std::endl;"},
            {"function", "function name() {\n}", "log", "console.log();"}};

    /** Per theme: background, text, keyword, number, string, comment. */
    private static final int[][] THEMES = {
            {0xFF272822, 0xFFF8F8F2, 0xFFF92672, 0xFFAE81FF, 0xFFE6DB74, 0xFF75715E},
            {0xFFF4F6F6, 0xFF005661, 0xFFFF5792, 0xFF5842FF, 0xFF00B368, 0xFF8CA6A6},
            {0xFFFFFFFF, 0xFF212121, 0xFF1565C0, 0xFF6A1B9A, 0xFF2E7D32, 0xFF9E9E9E},
            {0xFF282828, 0xFFEBDBB2, 0xFFFE8019, 0xFFD3869B, 0xFFB8BB26, 0xFF928374}};

    /**
     * Matches whole numbers with an optional fraction: "3.14" matches, but the 1 in "x1" does not,
     * because there is no word boundary between x and 1.
     */
    private static final Pattern NUMBER = Pattern.compile("\\b\\d+(\\.\\d+)?\\b");
    /**
     * Matches double- or single-quoted strings on one line, where a backslash escapes the next
     * character, so "a\"b" matches as one string.
     */
    private static final Pattern STRING = Pattern.compile("\"(\\\\.|[^\"\\\\\\n])*\"|'(\\\\.|[^'\\\\\\n])*'");

    private final CodeView codeView;

    public LanguageManager(Context context, CodeView codeView) {
        this.codeView = codeView;
    }

    public static String[] getKeywords(LanguageName language) {
        // Returns the table's own row rather than a copy, so writing into it changes the row for
        // every later caller.
        return KEYWORDS[language.ordinal()];
    }

    /** Sets the editor's colours and syntax patterns; later patterns win over earlier ones. */
    public void applyTheme(LanguageName language, ThemeName theme) {
        int[] colors = THEMES[theme.ordinal()];
        // Clearing first keeps patterns from an earlier language or theme from piling up.
        codeView.resetSyntaxPatternList();
        codeView.setBackgroundColor(colors[0]);
        codeView.setTextColor(colors[1]);
        // Built on each call from the language's keywords, so switching language changes which
        // words are coloured.
        codeView.addSyntaxPattern(Pattern.compile("\\b(" + String.join("|", getKeywords(language)) + ")\\b"), colors[2]);
        codeView.addSyntaxPattern(NUMBER, colors[3]);
        codeView.addSyntaxPattern(STRING, colors[4]);
        // The comment start is quoted so "//" or "#" matches literally, and everything after it on
        // the line is coloured. Added last, it wins over keywords and strings on that line.
        codeView.addSyntaxPattern(Pattern.compile(Pattern.quote(getCommentStart(language)) + "[^\\n]*"), colors[5]);
        codeView.reHighlightSyntax();
    }

    public List<Code> getLanguageCodeList(LanguageName language) {
        List<Code> codes = new ArrayList<>();
        for (String keyword : getKeywords(language)) {
            codes.add(new Keyword(keyword));
        }
        // Each snippet row holds title/body pairs read two at a time, so i + 1 is the body for
        // title i; Java's row gives "main" and "sout".
        String[] snippets = SNIPPETS[language.ordinal()];
        for (int i = 0; i < snippets.length; i += 2) {
            codes.add(new Snippet(snippets[i], snippets[i + 1]));
        }
        return codes;
    }

    public String getCommentStart(LanguageName language) {
        return language == LanguageName.PYTHON ? "#" : "//";
    }

    /** Line comments end with the line. */
    public String getCommentEnd(LanguageName language) {
        return "";
    }

    public Set<Character> getLanguageIndentationStarts(LanguageName language) {
        // Python indents after ':' and other languages after '{'.
        return new HashSet<>(Collections.singletonList(language == LanguageName.PYTHON ? ':' : '{'));
    }

    public Set<Character> getLanguageIndentationEnds(LanguageName language) {
        // Only non-Python languages close an indent, with '}'; Python's set of ends is empty.
        return language == LanguageName.PYTHON ? new HashSet<>() : new HashSet<>(Arrays.asList('}'));
    }
}
