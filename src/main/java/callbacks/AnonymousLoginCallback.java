package callbacks;

/** Told the signed-in user's uid once HmsAnonymousLogin succeeds. */
public interface AnonymousLoginCallback {
    void onAnonymousLoginSuccess(String message);
}
