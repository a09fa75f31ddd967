/*
 * Robolectric test that each of the five entries in R.array.languages_array maps consistently
 * through LanguageMaps and LanguageUtils, from the spinner position to a judge id and back again.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellenex.codefellow.R;
import com.sellenex.codefellow.syntax.LanguageName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageRulesTest {
    @Test
    public void spinnerPositionsMapToTheGuidesLanguages() {
        String[] spinner = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.languages_array);
        // Parallel arrays indexed by spinner position. For example, entry 0 expects judge id 71,
        // the comment marker "#" and default code containing "print(".
        int[] judgeIds = {71, 62, 50, 54, 63};
        String[] comments = {"#", "//", "//", "//", "//"};
        String[] hello = {"print(", "System.out.println(", "printf(", "std::cout", "console.log("};
        LanguageMaps maps = new LanguageMaps();
        assertEquals(5, spinner.length);
        for (int pos = 0; pos < spinner.length; pos++) {
            // HomeActivity looks the judge id up by the spinner item, trimmed and lowercased.
            int id = maps.getJudgeIdFromName(spinner[pos].trim().toLowerCase());
            assertEquals(judgeIds[pos], id);
            assertEquals(spinner[pos], maps.getNameFromJudgeId(id));
            assertEquals(spinner[pos], maps.getLangNameFromAdapaterPosition(pos));
            assertEquals(comments[pos], maps.getFirstLineCommentsFromJudgeId(id));
            // The spinner position must equal the LanguageName ordinal, so reordering either the
            // string array or the enum breaks this check.
            assertEquals(LanguageName.values()[pos], LanguageUtils.getSelectedSpinnerLanguage(pos));
            assertTrue(LanguageUtils.getDefaultCode(pos).contains(hello[pos]));
        }
        // A name outside the table gives -1 rather than throwing.
        assertEquals(-1, maps.getJudgeIdFromName("cobol"));
    }
}
