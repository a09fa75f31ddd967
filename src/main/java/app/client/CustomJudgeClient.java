package app.client;

import android.content.Context;

import callbacks.TokenCallback;

/**
 * A judge client that reports submission tokens to its callback; the editor only creates it.
 */
public class CustomJudgeClient {
    private final Context context;
    private final TokenCallback callback;

    public CustomJudgeClient(Context context, TokenCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
