// Stand-in for the unserved HTTP client library's request builder: real HTTP on a background thread, answers on the main thread.
package network;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import errors.NetworkError;
import listeners.JsonResponseListener;
import tasks.TaskExecutors;

/** Builds a request; build() hands back the builder itself as the request to send. */
public class RequestBuilder {
    private final String method;
    private final String url;
    private JSONObject jsonBody;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    private RequestBuilder(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    public RequestBuilder addJSONObjectBody(JSONObject body) {
        jsonBody = body;
        return this;
    }

    /** Tags and priorities only sort and cancel queued requests; here every request starts at once. */
    public RequestBuilder setTag(Object tag) {
        return this;
    }

    public RequestBuilder setPriority(Priority priority) {
        return this;
    }

    public RequestBuilder addQueryParameter(String key, String value) {
        query.put(key, value);
        return this;
    }

    public RequestBuilder addBodyParameter(String key, String value) {
        bodyParameters.put(key, value);
        return this;
    }

    public RequestBuilder addHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public RequestBuilder build() {
        return this;
    }

    /** Sends the request; the answer (a JSON object) or the error reaches the listener on the main looper. */
    public void getAsJSONObject(JsonResponseListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        TaskExecutors.getExecutor().execute(() -> {
            try {
                JSONObject answer = send();
                main.post(() -> listener.onResponse(answer));
            } catch (NetworkError e) {
                main.post(() -> listener.onError(e));
            }
        });
    }

    private JSONObject send() throws NetworkError {
        String body = null;
        try {
            String query = encode(this.query);
            HttpURLConnection connection = (HttpURLConnection) new URL(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(60_000);
            connection.setRequestMethod(method);
            String payload = jsonBody != null ? jsonBody.toString() : bodyParameters.isEmpty() ? null : encode(bodyParameters);
            if (payload != null) {
                connection.setRequestProperty("Content-Type", jsonBody != null ? "application/json" : "application/x-www-form-urlencoded");
            }
            headers.forEach(connection::setRequestProperty);
            if (payload != null || method.equals("POST")) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
            if (code / 100 != 2) {
                throw new NetworkError("HTTP " + code, "responseError", body, null);
            }
            return new JSONObject(body);
        } catch (IOException e) {
            throw new NetworkError(e.toString(), "connectionError", body, e);
        } catch (JSONException e) {
            throw new NetworkError(e.getMessage(), "parseError", body, e);
        }
    }

    private static String encode(Map<String, String> parameters) {
        StringBuilder text = new StringBuilder();
        parameters.forEach((key, value) -> text.append(text.length() == 0 ? "" : "&")
                .append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value, StandardCharsets.UTF_8)));
        return text.toString();
    }
}
