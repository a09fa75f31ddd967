// Stand-in for ML Kit's TextNormalizer (HMS ML SDK, not served): keeps only the words of a text.
package com.huawei.hms.mlsdk.langdetect.rest;

public final class TextNormalizer {
    private TextNormalizer() {
    }

    /** Drops digits, punctuation, symbols and control characters, and collapses spaces. */
    public static String normalize(String text) {
        return text.replaceAll("[\\p{N}\\p{P}\\p{S}\\p{C}\\s]+", " ").trim();
    }
}
