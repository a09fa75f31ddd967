package constants;

/**
 * Server addresses and shared keys. Each server has its real default and a Java system property
 * that points it elsewhere: codefellow.judge.url and codefellow.server.url.
 */
public final class ApiEndpoints {
    private static final String JUDGE_URL = System.getProperty("codefellow.judge.url", "https://judge0-ce.p.rapidapi.com");
    private static final String SERVER_URL = System.getProperty("codefellow.server.url", "https://codefellow.example");

    public static final String JUDGE_SUBMIT_URL = JUDGE_URL + "/submissions";
    /** The submission's token is appended. */
    public static final String JUDGE_RESULTS_URL = JUDGE_URL + "/submissions/";
    public static final String JUDGE_LANGUAGES_URL = JUDGE_URL + "/languages";

    public static final String CODEFELLOW_COMPLETION_URL = SERVER_URL + "/completion";
    public static final String CODEFELLOW_EXPLANATION_URL = SERVER_URL + "/explanation";
    public static final String CODEFELLOW_FIX_BUGS_URL = SERVER_URL + "/fix-bugs";
    public static final String CODEFELLOW_MAKE_CODE_SHORTER_URL = SERVER_URL + "/shorten";
    public static final String CODEFELLOW_CODE_FASTER_URL = SERVER_URL + "/faster";

    public static final String RECENT_FELLOW_DB_ZONE = "RecentFellowZone";
    public static final String RECENT_CODEF_INTENT_KEY = "recent_codef";

    private ApiEndpoints() {
    }
}
