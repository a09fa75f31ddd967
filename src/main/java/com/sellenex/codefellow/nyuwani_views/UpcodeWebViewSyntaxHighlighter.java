/*
 * Renders code read-only in a WebView. showCode builds one HTML page in which each whole-word
 * keyword match is wrapped in a bold blue tag and all other text is HTML-escaped, then loads the
 * page.
 */
package com.sellenex.codefellow.nyuwani_views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows code read-only as HTML, with the language's keywords marked.
 */
public class UpcodeWebViewSyntaxHighlighter extends WebView {

    public UpcodeWebViewSyntaxHighlighter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showCode(String code, String[] keywords) {
        StringBuilder html = new StringBuilder("<html><body style=\"margin:8px;background:#FAFAFA\">"
                + "<pre style=\"color:#212121;font-family:monospace\">");
        int last = 0;
        if (keywords.length > 0) {
            // Builds one alternation with word boundaries: keywords {"if","for"} give
            // \b(if|for)\b, so the "if" inside "elif" is not marked. An empty keyword array skips
            // matching, and the whole code is escaped as plain text.
            Matcher matcher = Pattern.compile("\\b(" + String.join("|", keywords) + ")\\b").matcher(code);
            while (matcher.find()) {
                html.append(escape(code.substring(last, matcher.start())))
                        .append("<b style=\"color:#1565C0\">").append(matcher.group()).append("</b>");
                last = matcher.end();
            }
        }
        // Appends the text after the last match, or all of it when nothing matched.
        html.append(escape(code.substring(last))).append("</pre></body></html>");
        loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    private static String escape(String text) {
        // The ampersand is replaced first so the entities produced for < and > are not escaped a
        // second time; "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
