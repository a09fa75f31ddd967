// Stand-in for the unserved HTTP client library's JSON answer listener (called on the main thread).
package listeners;

import org.json.JSONObject;

import errors.NetworkError;

public interface JsonResponseListener {
    void onResponse(JSONObject response);

    void onError(NetworkError error);
}
