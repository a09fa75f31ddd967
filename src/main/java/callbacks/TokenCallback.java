package callbacks;

/** Told a token, or why none came. */
public interface TokenCallback {
    void onTokenReceived(String token);

    void onTokenReceivedError(String message);
}
