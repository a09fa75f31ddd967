/*
 * Maps the editor's five languages between spinner position, judge id and line-comment marker
 * through three parallel arrays indexed by position; name lookups index directly, while judge-id
 * lookups go through positionOf's linear scan.
 */
package utils;

import java.util.Locale;

/**
 * The editor's languages by spinner position: name, judge id and line comment.
 */
public class LanguageMaps {
    /**
     * The three arrays are parallel: index i is the same language in each, so Java sits at 1 with
     * judge id 62 and marker //, and adding a language means adding an entry at the same index in
     * all three.
     */
    private static final String[] NAMES = {"Python", "Java", "C", "C++", "JavaScript"};
    private static final int[] JUDGE_IDS = {71, 62, 50, 54, 63};
    private static final String[] LINE_COMMENTS = {"#", "//", "//", "//", "//"};

    /**
     * Positions outside 0..4 throw ArrayIndexOutOfBoundsException instead of returning null.
     */
    public String getLangNameFromAdapaterPosition(int position) {
        return NAMES[position];
    }

    /** The judge id for a lowercase language name, or -1. */
    public int getJudgeIdFromName(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            // Only the stored name is lowercased, so "c++" finds index 3 and returns 54, while
            // "Python" returns -1.
            if (NAMES[i].toLowerCase(Locale.ROOT).equals(name)) {
                return JUDGE_IDS[i];
            }
        }
        return -1;
    }

    public String getNameFromJudgeId(int judgeId) {
        int i = positionOf(judgeId);
        return i < 0 ? null : NAMES[i];
    }

    public String getFirstLineCommentsFromJudgeId(int judgeId) {
        int i = positionOf(judgeId);
        return i < 0 ? null : LINE_COMMENTS[i];
    }

    /**
     * Returns the first index holding the id, or -1, which both callers turn into null.
     */
    private static int positionOf(int judgeId) {
        for (int i = 0; i < JUDGE_IDS.length; i++) {
            if (JUDGE_IDS[i] == judgeId) {
                return i;
            }
        }
        return -1;
    }
}
