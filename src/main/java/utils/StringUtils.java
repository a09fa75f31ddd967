/*
 * Holds static helpers for the editor screens: decoding Base64 text, picking a judge key, hiding
 * the soft keyboard and showing code with its language's keywords in the highlighter. The
 * highlighter helper bridges LanguageName and LanguageMaps by treating each constant's ordinal as
 * a spinner position.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sellenex.codefellow.nyuwani_views.UpcodeWebViewSyntaxHighlighter;
import com.sellenex.codefellow.syntax.LanguageName;

import language.LanguageManager;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public final class StringUtils {
    /** The judge keys the app holds; today only the placeholder its headers send. */
    private static final String[] JUDGE_KEYS = {"YOUR_RAPIDAPI_KEY"};
    private static final Random RANDOM = new Random();

    private StringUtils() {
    }

    /** The decoded UTF-8 text, or null when the input isn't Base64. */
    public static String getStringFromBase64(String encoded) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is turned into
            // null instead of reaching the caller.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getJudgeRandomKeyString() {
        // nextInt(length) yields 0..length-1, so with a single key this always returns index 0; an
        // empty array would make nextInt throw.
        return JUDGE_KEYS[RANDOM.nextInt(JUDGE_KEYS.length)];
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, a fresh View is used so there is still a view to take a window
        // token from.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the code in the highlighter with the named language's keywords marked. */
    public static void fillCodeIntoSyntaxHighlighter(String code, String languageName, UpcodeWebViewSyntaxHighlighter highlighter) {
        // Starts empty so that a name with no match still shows the code, only without marked
        // keywords.
        String[] keywords = {};
        for (LanguageName language : LanguageName.values()) {
            // Each constant's ordinal is looked up as a spinner position, so LanguageName may not
            // have more constants than LanguageMaps has names; the match is exact and
            // case-sensitive, so "Python" matches and "python" does not.
            if (new LanguageMaps().getLangNameFromAdapaterPosition(language.ordinal()).equals(languageName)) {
                keywords = LanguageManager.getKeywords(language);
            }
        }
        highlighter.showCode(code, keywords);
    }
}
