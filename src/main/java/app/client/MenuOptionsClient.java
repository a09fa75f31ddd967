/*
 * Posts user code to a caller-supplied URL as a JSON object with a single userCode field, and
 * passes the string in the response's result field to MenuOptionsCallback. Each call is an
 * independent asynchronous request, and the calls share nothing but the callback and the log tag.
 */
package app.client;

import android.content.Context;

import com.androidnetworking.common.Priority;

import listeners.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.MenuOptionsCallback;
import utils.Logger;

public class MenuOptionsClient {
    private static String TAG = "TheMenuOptionsClientHandler";
    private Context context;

    private MenuOptionsCallback mMenuOptionsCallback;

    public MenuOptionsClient(Context context, MenuOptionsCallback menuOptionsCallback) {
        this.context = context;
        this.mMenuOptionsCallback = menuOptionsCallback;

    }

    /**
     * url is used as given, so it must be a full endpoint. The answer is read as a JSON object
     * holding a result field.
     */
    public void sendCodeForProcessingAndGetCode(String theCode, String url){
        JSONObject submittedCode = new JSONObject();
        try {
            // With a null theCode, put leaves userCode out of the body instead of throwing, so the
            // request still goes out.
            submittedCode.put("userCode", theCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        network.RequestBuilder.post(url)
                .addJSONObjectBody(submittedCode)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JsonResponseListener() {
                    @Override
                    public void onError(errors.NetworkError anError) {
                        Logger.printd(TAG, "" + anError.getMessage());
                        // Only the error message reaches this callback, unlike the text variant
                        // below.
                        mMenuOptionsCallback.onCodeOutputFromUpcodeError(anError.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.printd(TAG, "Response Received :: ");
                        try {
                            // getString turns a numeric or boolean result into its text, and
                            // throws only when result is missing. In that case the catch sends the
                            // exception message to the code-output error callback.
                            String result = response.getString("result");
                            Logger.printd(TAG, "result received :: ");
                            Logger.printd(TAG, "" + result);

                            mMenuOptionsCallback.onCodeOutputReceivedFromUpcode(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.printd(TAG, "" + e.getMessage());
                    mMenuOptionsCallback.onCodeOutputFromUpcodeError(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the same request as sendCodeForProcessingAndGetCode and differs only in its callbacks.
     * A network error message here also carries anError.getErrorBody() on a new line.
     */
    public void sendCodeForProcessingAndGetText(String theCode, String url) {
        JSONObject submittedCode = new JSONObject();
        try {
            submittedCode.put("userCode", theCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        network.RequestBuilder.post(url)
                .addJSONObjectBody(submittedCode)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JsonResponseListener() {
                    @Override
                    public void onError(errors.NetworkError anError) {
                        Logger.printd(TAG, "" + anError.getMessage());
                        // For example, a failure with message M and body B reaches the callback as
                        // "M \nB". Note the space before the line break.
                        mMenuOptionsCallback.onTextOutputFromUpcodeError(anError.getMessage() + " \n" + anError.getErrorBody());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.printd(TAG, "Response Received :: ");
                        try {
                            String result = response.getString("result");
                            Logger.printd(TAG, "result received :: ");
                            Logger.printd(TAG, "" + result);

                            // The result is passed on as received, with no decoding.
                            mMenuOptionsCallback.onTextOutputReceivedFromUpcode(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.printd(TAG, "" + e.getMessage());
                    Logger.printd(TAG, "Error P{ is here yeah" + e.toString());

                    mMenuOptionsCallback.onTextOutputFromUpcodeError(e.getMessage());
                }
            }
        });
    }

}
