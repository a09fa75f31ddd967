package callbacks;

/** What HmsLanguageDetector reports: the text's language code, or the error. */
public interface LanguageDetectionCallback {
    void onMLCompLangReceived(String langCode);

    void onMLCompLangError(String message);
}
