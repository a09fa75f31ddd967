/*
 * Robolectric test that saving a RecentCodef replaces that user's earlier row and leaves other
 * users' rows alone. Quotes in the code must come back intact, and an unknown id must give null.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellenex.codefellow.models.RecentCodef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentCodefDbHandlerTest {
    /**
     * Judge id and language are the same on every row; only the id, code and dropdown position
     * vary.
     */
    private static RecentCodef codef(String id, String code, int position) {
        RecentCodef codef = new RecentCodef();
        codef.setId(id);
        codef.setCode(code);
        codef.setJudgeid(62);
        codef.setLanguagename("Java");
        codef.setDropdownposition(position);
        return codef;
    }

    @Test
    public void keepsTheLatestCodePerUser() {
        RecentCodefDbHandler db = new RecentCodefDbHandler(RuntimeEnvironment.getApplication());
        db.saveRecentCodef(codef("u1", "first", 1));
        db.saveRecentCodef(codef("u2", "other's", 0));
        assertEquals("first", db.getRecentCodef("u1").getCode());

        // Apostrophes here and in the other user's code check that quotes are stored and read back
        // unchanged.
        db.saveRecentCodef(codef("u1", "it's 'quoted'", 3));
        RecentCodef saved = db.getRecentCodef("u1");
        assertEquals("it's 'quoted'", saved.getCode());
        assertEquals(3, saved.getDropdownposition());
        assertEquals(62, saved.getJudgeid());
        assertEquals("Java", saved.getLanguagename());
        assertEquals("other's", db.getRecentCodef("u2").getCode());
        assertNull(db.getRecentCodef("nobody"));
    }
}
