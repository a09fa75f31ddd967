/*
 * A test screen with two buttons that talk to a remote code-execution service and only write to
 * the log, never to the screen. One button sends a fixed JSON submission and logs the token that
 * comes back. The other requests the results of a fixed submission id. It then passes each text
 * field of the reply through decodeOutput into decodeBase64 and logs the decoded text. The two
 * requests are independent: fetching does not use the token returned by submitting, so either
 * button works without the other having been pressed.
 */
package com.sellenex.codefellow.demo_activities;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.common.Priority;
import com.sellenex.codefellow.R;

import network.RequestBuilder;
import errors.NetworkError;
import listeners.JsonResponseListener;
import constants.ApiEndpoints;
import utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeTestsActivity extends AppCompatActivity {
    /**
     * Shared log tag returned by getTag(); every log call in this class goes through that
     * accessor.
     */
    public static String TAG = "JudgeTestsActivity";
    public Button sendCodeButton;
    public Button redDataButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge_tests);

        // The view lookups must come after setContentView, otherwise findViewById finds no views
        // and returns null.
        redDataButton = findViewById(R.id.red_data_id);
        sendCodeButton = findViewById(R.id.send_code_id);

        // The click runs on the main thread, but submitCode only enqueues the request; the reply
        // arrives later through the listener callbacks.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitCode();
            }
        });

        redDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a fixed marker so each press is visible in the log before the asynchronous
                // fetch starts.
                Logger.printd(getTag(),"samulena");
                fetchResults();
            }
        });
    }


    /**
     * Builds a JSON body with a language id and a base64 source-code string, plus a base64 stdin
     * string. It posts the body to the submit endpoint with base64_encoded=true and logs the
     * "token" field of the reply. Nothing is returned; the outcome is only visible in the log.
     */
    public final void submitCode(){

        // STEP 1 : Prepare the JSON
        JSONObject js=new JSONObject();

        // A JSONException from put is printed and swallowed, so the request is still sent with
        // whichever keys were added before the failure.
        try {
            js.put("language_id",71);
            // Source and stdin are already base64 text, which matches the base64_encoded=true flag
            // sent with the request.
            js.put("source_code","IyBPbmxpbmUgUHl0aG9uIGNvbXBpbGVyIChpbnRlcnByZXRlcikgdG8gcnVuIFB5dGhvbiBvbmxpbmUuDQojIFdyaXRlIFB5dGhvbiAzIGNvZGUgaW4gdGhpcyBvbmxpbmUgZWRpdG9yIGFuZCBydW4gaXQuDQpwcmludCgiaGV5IEJyaWFuIikNCmZvciBpIGluIHJhbmdlKDAsMTApOg0KICAgIHByaW50KGksIl8gaGFrdW5hIHJpbXdlIHppdGEgYmFiYSBfIixpKQ0KcHJpbnQoIkkgaGF2ZSB0byB0ZXN0IGhvdyBiYXNlIDY0IHdvcmtzIG9uIG15IHBob25lIik=");
            js.put("stdin", "SnVkZ2Uw");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base64_encoded and fields flags are added both as query parameters and as body
        // parameters, and the same content-type header is added twice.
        RequestBuilder.post(ApiEndpoints.JUDGE_SUBMIT_URL)
                .addJSONObjectBody(js)
                .setTag("test")
                .addQueryParameter("base64_encoded","true")
                .addQueryParameter("fields","*")
                .addBodyParameter("base64_encoded","true")
                .addBodyParameter("fields","*")
                .addHeaders("content-type","application/json")
                .addHeaders("content-type","application/json")
                .addHeaders("X-RapidAPI-Key","YOUR_RAPIDAPI_KEY")
                .addHeaders("X-RapidAPI-Host","judge0-ce.p.rapidapi.com")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JsonResponseListener() {
                    @Override
                    public void onError(NetworkError error) {
                        // Errors are only logged; there is no retry and no user-visible message.
                        Logger.printd(getTag(), "onError ici duded");
                        Logger.printd(getTag(), ""+error.getErrorDetail());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // STEP 2 : Parse Response
                        try {
                            // getString throws JSONException when "token" is absent, which the
                            // catch below turns into log lines.
                            String token = response.getString("token");
                            Logger.printd(getTag(), "token : "+token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.printd(getTag(),"JsonExcepiton error");
                            Logger.printd(getTag(),""+e.getMessage());
                        }

                    }
                });
    }

    /**
     * Decodes with Base64.DEFAULT and builds a UTF-8 string from the bytes, e.g. "aGk=" becomes
     * "hi". The result is null only when the UTF-8 charset lookup fails. Malformed base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here and reaches the
     * caller.
     */
    public final String decodeBase64(String encoded){
        String decoded = null;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            decoded = new String(bytes,"UTF-8");
            Logger.printd(getTag(),"decoded : "+decoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.printd(getTag(),"decoded : "+e.getMessage());
        }
        return decoded;
    }
    /**
     * Sends a GET for the submission id appended to the results URL. base64_encoded=true means the
     * text fields come back encoded. Each field that is not JSON null is decoded and logged, and
     * then the status description is logged.
     */
    public void fetchResults(){
        RequestBuilder.get(ApiEndpoints.JUDGE_RESULTS_URL+"1d013318-83aa-4066-b3e1-be85bf3726a7")
                .setTag("test")
                .addQueryParameter("base64_encoded","true")
                .addQueryParameter("fields","*")
                .addHeaders("X-RapidAPI-Key","YOUR_RAPIDAPI_KEY")
                .addHeaders("X-RapidAPI-Host","judge0-ce.p.rapidapi.com")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JsonResponseListener() {
                    @Override
                    public void onError(NetworkError error) {
                        Logger.printd(getTag(), "onError");
                        Logger.printd(getTag(), ""+error.getErrorDetail());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Parse the Response

                        try {

                            // With org.json, getString on a JSON null yields the text "null",
                            // which is why the checks below compare with "null". If any of these
                            // five keys is missing, a JSONException skips all of the decoding and
                            // logging below.
                            String std_out = response.getString("stdout");
                            String std_err = response.getString("stderr");
                            String time = response.getString("time");
                            String message = response.getString("message");
                            String compile_output = response.getString("compile_output");

                            Logger.printd(getTag(),"Data received fellow successfully");

                            Logger.printd(getTag(),"std_out : "+std_out);
                            Logger.printd(getTag(),"message : "+message);

                            // Only non-null fields are decoded; decoding the literal "null" would
                            // treat it as base64 input.
                            if (!std_out.equals("null")){
                                String stdout = decodeOutput(JudgeTestsActivity.this, std_out);
                                if (stdout != null){
                                    Logger.printd(getTag(),"stdout is not null");
                                    Logger.printd(getTag(),"stdout : "+stdout);
                                }
                            }

                            if (!std_err.equals("null")){
                                Logger.printd(getTag(),"**stderr is null");
                                String stderr = decodeOutput(JudgeTestsActivity.this, std_err);
                                if (stderr != null){
                                    Logger.printd(getTag(),"stderr is not null");
                                    Logger.printd(getTag(),"stderr : "+stderr);
                                }
                            }

                            if (!compile_output.equals("null")){
                                String compileOut = decodeOutput(JudgeTestsActivity.this, compile_output);
                                if (compileOut != null){
                                    Logger.printd(getTag(),"compile_output is not null");
                                    Logger.printd(getTag(),"compile_output : "+compileOut);
                                }
                            }

                            if (!message.equals("null")){
                                String emessage = decodeOutput(JudgeTestsActivity.this, message);
                                if (emessage != null){
                                    Logger.printd(getTag(),"message is not null");
                                    Logger.printd(getTag(),"message : "+emessage);
                                }
                            }

                            // The status is read in its own try, so a missing or malformed
                            // "status" object only logs its message. The fields already logged
                            // above are unaffected.
                            try {
                                JSONObject status = response.getJSONObject("status");
                                String description = status.getString("description");
                                Logger.printd(getTag(),"description : "+description);
                            }catch (Exception e){
                                Logger.printd(getTag(),""+e.getMessage());
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.printd(getTag(),"JsonExcepiton error");
                            Logger.printd(getTag(),""+e.getMessage());
                        }
                    }
                });

    }
    /**
     * Static so the anonymous listeners and static helpers can log without an activity reference.
     */
    public static String getTag(){
        return TAG;
    }

    /**
     * Static wrapper that forwards to the instance method decodeBase64. The instance must be
     * non-null, and the return is null under the same conditions as decodeBase64.
     */
    public static String decodeOutput(JudgeTestsActivity instance, String std_out) {
        return instance.decodeBase64(std_out);
    }


    /**
     * Static entry point that runs the same submission as the send button on the given instance.
     */
    public static void triggerSubmit(JudgeTestsActivity instance) {
        instance.submitCode();
    }
}
