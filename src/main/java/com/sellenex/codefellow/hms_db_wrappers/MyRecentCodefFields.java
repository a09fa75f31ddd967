/*
 * Holds the Cloud DB field names used when building queries, plus an edit-mode enum.
 */
package com.sellenex.codefellow.hms_db_wrappers;

public class MyRecentCodefFields {

    public static String idField = "id";
    public static String shadowflagField = "shadowflag";

    public enum EditMode {
        ADD, MODIFY,
    }

}
