/*
 * Robolectric test of LanguageManager on a CodeView. Switching themes must change the background
 * colour and leave four syntax patterns for Python. Java's completion list, fed to a
 * CompletionAdapter, must narrow to one match per typed text and turn that match into the text it
 * inserts.
 */
package language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import adapters.CompletionAdapter;

import com.amrdeveloper.codeview.CodeView;
import com.sellenex.codefellow.syntax.LanguageName;
import com.sellenex.codefellow.syntax.ThemeName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.MainThread;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {
    @Test
    public void themesColourTheEditorAndCompletionFollowsTheLanguage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodeView codeView = new CodeView(activity);
        LanguageManager manager = new LanguageManager(activity, codeView);
        manager.applyTheme(LanguageName.PYTHON, ThemeName.FIVE_COLOR);
        // The background is read as a ColorDrawable, so the theme must set a plain colour;
        // otherwise the cast throws ClassCastException.
        int light = ((ColorDrawable) codeView.getBackground()).getColor();
        manager.applyTheme(LanguageName.PYTHON, ThemeName.MONOKAI);
        assertNotEquals(light, ((ColorDrawable) codeView.getBackground()).getColor());
        assertEquals(4, codeView.getSyntaxPatternsSize());

        CompletionAdapter adapter = new CompletionAdapter(activity, manager.getLanguageCodeList(LanguageName.JAVA));
        adapter.getFilter().filter("Syst");
        // Android's Filter does its work on a worker thread and posts results back through the
        // main looper, so the looper is run until exactly one match remains.
        MainThread.runUntil("completion filter", () -> adapter.getCount() == 1);
        assertEquals("System", adapter.getFilter().convertResultToString(adapter.getItem(0)));
        adapter.getFilter().filter("mai");
        MainThread.runUntil("completion filter", () -> adapter.getCount() == 1);
        // The single match for "mai" converts to a whole main method template, not just the typed
        // word.
        assertEquals("public static void main(String[] args) {\n    \n}",
                adapter.getFilter().convertResultToString(adapter.getItem(0)));
    }
}
