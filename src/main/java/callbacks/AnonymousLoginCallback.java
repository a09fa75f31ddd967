package callbacks;

/** Told the signed-in user's uid once HmsAnonymousLogin succeeds, or its error when it fails. */
public interface AnonymousLoginCallback {
    void onAnonymousLoginSuccess(String uid);

    void onAnonymousLoginError(String error);
}
