package callbacks;

/** What HmsRestClient reports: the judge's languages, or the error. */
public interface HmsLanguagesCallback {
    void onHmsCodeFellowLangsReceived(String languages);

    void onHmsCodeFellowLangsError(String error);
}
