/*
 * Requests the judge's language list each time httpClientGetHmsJudgeLanguages is called. The GET
 * carries the two RapidAPI headers and is queued asynchronously. The result reaches the callback
 * on OkHttp's worker thread, so callers must move to the main thread before touching views.
 */
package app.client;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;

import callbacks.HmsLanguagesCallback;
import constants.ApiEndpoints;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import utils.StringUtils;

/**
 * Fetches the judge's list of languages over HTTP; the callback hears the body or the error on
 * OkHttp's thread.
 */
public class HmsRestClient {
    private final OkHttpClient client = new OkHttpClient();
    private final HmsLanguagesCallback callback;

    public HmsRestClient(Context context, HmsLanguagesCallback callback) {
        this.callback = callback;
    }

    public void httpClientGetHmsJudgeLanguages() {
        Request request = new Request.Builder()
                .url(ApiEndpoints.JUDGE_LANGUAGES_URL)
                .header("X-RapidAPI-Key", StringUtils.getJudgeRandomKeyString())
                .header("X-RapidAPI-Host", "judge0-ce.p.rapidapi.com")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read before the status check so that a failed reply's error string
                // can include it, as "HTTP 429: " followed by the body.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    callback.onHmsCodeFellowLangsReceived(body);
                } else {
                    callback.onHmsCodeFellowLangsError("HTTP " + response.code() + ": " + body);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network failures reach here without any response; e.toString gives the
                // exception's class name and message.
                callback.onHmsCodeFellowLangsError(e.toString());
            }
        });
    }
}
