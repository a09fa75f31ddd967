/*
 * Resolves a spinner position into the editor language, its icon resource and its starter program,
 * each by indexing with that same position. The arrays follow the order Python, Java, C, C++,
 * JavaScript, as in LanguageMaps, and getSelectedSpinnerLanguage takes LanguageName's constant at
 * that ordinal, so the enum's declaration order must match.
 */
package utils;

import android.widget.ImageView;

import com.sellenex.codefellow.R;
import com.sellenex.codefellow.syntax.LanguageName;

/**
 * Per spinner position: the editor language, its icon and its default code.
 */
public final class LanguageUtils {
    private static final int[] ICONS = {R.drawable.lang_python, R.drawable.lang_java, R.drawable.lang_c,
            R.drawable.lang_cpp, R.drawable.lang_javascript};
    /**
     * Each starter prints the same greeting; the Java one at position 1 is a class named Main.
     */
    private static final String[] DEFAULT_CODES = {
            "print(\"Hello, World!\")\n",
            "public class Main {\n    public static void main(String[] args) {\n"
                    + "        System.out.println(\"Hello, World!\");\n    }\n}\n",
            "#include <stdio.h>\n\nint main() {\n    printf(\"Hello, World!\\n\");\n    return 0;\n}\n",
            "#include <iostream>\n\nint main() {\n    std::cout << \"Hello, World!\" << std::endl;\n    return 0;\n}\n",
            "console.log(\"Hello, World!\");\n"};

    private LanguageUtils() {
    }

    public static LanguageName getSelectedSpinnerLanguage(int position) {
        // A position past the last LanguageName constant throws ArrayIndexOutOfBoundsException.
        return LanguageName.values()[position];
    }

    public static void setLanguageSvg(ImageView imageView, int position) {
        imageView.setImageResource(ICONS[position]);
    }

    public static String getDefaultCode(int position) {
        return DEFAULT_CODES[position];
    }
}
