package callbacks;

/** What JudgeClient reports: the submission's token, the run's output, or an error. */
public interface JudgeCallback {
    void onTokenReceived(String token);

    void onExecutionResultsReceived(String result, String id);

    void onExecutionResultsError(String message);
}
