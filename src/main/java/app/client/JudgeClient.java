/*
 * Runs user source code on a remote judge through three chained asynchronous requests.
 * getKeyAndSubmitCodeForExecution first fetches an API key, then submitCode posts the program and
 * gets a token, and getJudgeResults fetches the outcome for that token. The key is kept in the
 * shared rapidAPIKey field, and both judge requests send it as a header, so submission has to come
 * after the key step. Tokens, outputs, status descriptions and errors all reach the caller through
 * the JudgeCallback given to the constructor.
 */
package app.client;

import android.content.Context;
import android.util.Base64;

import com.androidnetworking.common.Priority;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import constants.ApiEndpoints;
import callbacks.JudgeCallback;
import listeners.JsonResponseListener;
import utils.Logger;
import utils.StringUtils;

public class JudgeClient {

    private static String TAG = "TheJudgeClientHandler";
    private Context context;

    private JudgeCallback theJudgeCallback;

    // The RapidAPI key that the judge requests send; getKeyAndSubmitCodeForExecution sets it.
    private String rapidAPIKey = "YOUR_RAPIDAPI_KEY";

    public JudgeClient(Context context, JudgeCallback theJudgeCallback) {
        this.context = context;
        this.theJudgeCallback = theJudgeCallback;

    }

    /**
     * Builds the submission body from language_code and the Base64 form of code. language_code is
     * passed through unchecked, so it has to be an id the judge accepts.
     */
    private void submitCode(String code, int language_code) {
        // code.getBytes() uses the platform default charset, and Base64.DEFAULT wraps its output
        // with line breaks. For example, a 100-byte program encodes to 136 characters, which are
        // split over two lines at 76 characters.
        byte[] encodedBytes = Base64.encode(code.getBytes(), Base64.DEFAULT);
        final String base64CodeString = new String(encodedBytes, StandardCharsets.UTF_8);
        JSONObject submittedCode = new JSONObject();
        try {
            submittedCode.put("language_id", language_code);
            submittedCode.put("source_code", base64CodeString);
            // stdin is a fixed string sent exactly as written; like source_code, the judge reads
            // it as Base64 because of the base64_encoded flag.
            submittedCode.put("stdin", "SnVkZ2Uw");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The X-RapidAPI-Key header takes the value of rapidAPIKey at the moment this request is
        // built, so the key step must already have stored its key. The base64_encoded and fields=*
        // flags go both in the query and as body parameters.
        network.RequestBuilder.post(ApiEndpoints.JUDGE_SUBMIT_URL)
                .addJSONObjectBody(submittedCode)
                .setTag("test")
                .addQueryParameter("base64_encoded", "true")
                .addQueryParameter("fields", "*")
                .addBodyParameter("base64_encoded", "true")
                .addBodyParameter("fields", "*")
                .addHeaders("content-type", "application/json")
                .addHeaders("content-type", "application/json")
                .addHeaders("X-RapidAPI-Key", rapidAPIKey)
                .addHeaders("X-RapidAPI-Host", "judge0-ce.p.rapidapi.com")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JsonResponseListener() {
                    @Override
                    public void onError(errors.NetworkError anError) {
                        Logger.printd(TAG, "onError ici duded");
                        Logger.printd(TAG, "" + anError.getErrorDetail());

                        // Only the error message goes to the callback; the error detail is only
                        // logged.
                        theJudgeCallback.onExecutionResultsError(anError.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject submissionResponse) {
                        try {
                            // If the response has no token, getString throws and the catch below
                            // reports the JSON error instead.
                            String token = submissionResponse.getString("token");
                            Logger.printd(TAG, "token : " + token);

                            // getJudgeResults returns as soon as it has started its request, so
                            // onTokenReceived runs before any results arrive. The results are
                            // requested only once, right after submission.
                            getJudgeResults(token);
                            theJudgeCallback.onTokenReceived(token);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.printd(TAG, "JsonExcepiton error");
                            Logger.printd(TAG, "" + e.getMessage());

                            theJudgeCallback.onExecutionResultsError(e.getMessage());
                        }
                    }

                });

    }

    /**
     * Fetches the submission for code_token and reports the first usable field in a fixed order:
     * stdout, stderr, compile_output, message, and finally status.description. It is public, so a
     * caller can also use it with a token it saved earlier.
     */
    public void getJudgeResults(String code_token) {
        network.RequestBuilder.get(ApiEndpoints.JUDGE_RESULTS_URL + code_token)
                .setTag("test")
                .addQueryParameter("base64_encoded", "true")
                .addQueryParameter("fields", "*")
                .addHeaders("X-RapidAPI-Key", rapidAPIKey)
                .addHeaders("X-RapidAPI-Host", "judge0-ce.p.rapidapi.com")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JsonResponseListener() {
                    @Override
                    public void onError(errors.NetworkError anError) {
                        Logger.printd(TAG, "onError");
                        Logger.printd(TAG, "" + anError.getErrorDetail());

                        theJudgeCallback.onExecutionResultsError(anError.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject judgeResultsResponse) {
                        try {
                            // All five fields are read with getString, so if any one key is
                            // missing, the outer catch reports an error even when stdout is
                            // present. A JSON null comes back as the string "null", which is what
                            // the checks below test for.
                            final String std_out = judgeResultsResponse.getString("stdout");
                            final String std_err = judgeResultsResponse.getString("stderr");
                            final String time_consumed = judgeResultsResponse.getString("time");
                            final String message = judgeResultsResponse.getString("message");
                            final String compile_output = judgeResultsResponse.getString("compile_output");

                            Logger.printd(TAG, "Data received fellow successfully");
                            Logger.printd(TAG, "std_out : " + std_out);
                            Logger.printd(TAG, "message : " + message);
                            // Each field is tried in turn. A field that is "null", or that fails
                            // to decode, falls through to the next one, and the first text that
                            // decodes wins. For example, a compile failure with null stdout and
                            // stderr reaches compile_output and reports its decoded text.
                            if (!std_out.equals("null")) {
                                final String text = StringUtils.getStringFromBase64(std_out);
                                if (text != null) {
                                    Logger.printd(TAG, "stdout is not null");
                                    Logger.printd(TAG, "stdout : " + text);
                                    // The empty second argument marks decoded program output; only
                                    // the status branch below passes a value there.
                                    theJudgeCallback.onExecutionResultsReceived(text, "");

                                    return;
                                }
                            }

                            if (!std_err.equals("null")) {
                                Logger.printd(TAG, "**stderr is null");
                                final String text = StringUtils.getStringFromBase64(std_err);
                                if (text != null) {
                                    Logger.printd(TAG, "stderr is not null");
                                    Logger.printd(TAG, "stderr : " + text);
                                    theJudgeCallback.onExecutionResultsReceived(text, "");

                                    return;
                                }
                            }

                            if (!compile_output.equals("null")) {
                                final String text = StringUtils.getStringFromBase64(compile_output);
                                if (text != null) {
                                    Logger.printd(TAG, "compile_output is not null");
                                    Logger.printd(TAG, "compile_output : " + text);
                                    theJudgeCallback.onExecutionResultsReceived(text, "");

                                    return;
                                }
                            }

                            if (!message.equals("null")) {
                                final String text = StringUtils.getStringFromBase64(message);
                                if (text != null) {
                                    Logger.printd(TAG, "message is not null");
                                    Logger.printd(TAG, "message : " + text);

                                    theJudgeCallback.onExecutionResultsReceived(text, "");

                                    return;
                                }
                            }

                            // This is reached only when all four fields were "null" or could not
                            // be decoded. The plain status description is then passed as both
                            // arguments.
                            try {
                                final String description = judgeResultsResponse.getJSONObject("status").getString("description");
                                Logger.printd(TAG, "description : " + description);

                                theJudgeCallback.onExecutionResultsReceived(description, description);

                                return;
                            } catch (Exception e) {
                                Logger.printd(TAG, "" + e.getMessage());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.printd(TAG, "JsonExcepiton error");
                            Logger.printd(TAG, "" + e.getMessage());
                            theJudgeCallback.onExecutionResultsError(e.getMessage());
                        }
                    }

                });
    }

    /**
     * Entry point of the chain. code and language_code are final so that the listener below can
     * capture them and pass them to submitCode.
     */
    public void getKeyAndSubmitCodeForExecution(final String code, final int language_code) {
        network.RequestBuilder.get("https://keyserver.example/api/judge_keys/one")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JsonResponseListener() {
                    @Override
                    public void onError(errors.NetworkError anError) {
                        Logger.printd(TAG, "onError");

                        // When the key request fails on the network, a key from
                        // StringUtils.getJudgeRandomKeyString() is used instead. Submission still
                        // goes ahead, and this error never reaches the callback.
                        rapidAPIKey = StringUtils.getJudgeRandomKeyString();

                        submitCode(code, language_code);
                    }

                    @Override
                    public void onResponse(JSONObject keyResponse) {
                        try {
                            // The key comes from results.key. If results, email or key is missing,
                            // getString throws before anything is submitted, and the JSON error
                            // goes to the callback.
                            JSONObject results = keyResponse.getJSONObject("results");
                            String email = results.getString("email");
                            String key = results.getString("key");
                            Logger.printd(TAG, "key received");
                            Logger.printd(TAG, "email : " + email);
                            rapidAPIKey = key;

                            submitCode(code, language_code);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.printd(TAG, "JsonExcepiton error");
                            Logger.printd(TAG, "" + e.getMessage());

                            theJudgeCallback.onExecutionResultsError(e.getMessage());
                        }
                    }

                });

    }
}
