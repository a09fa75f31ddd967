package utils;

public final class CodeUtils {
    private CodeUtils() {
    }

    /** The code under a first-line comment naming its language, e.g. "# language: Python". */
    public static String addCodeMetaData(String code, String languageName, String lineComment) {
        return lineComment + " language: " + languageName + "\n" + code;
    }
}
