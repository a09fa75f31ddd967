// Stand-in for the unserved HTTP client library's error: what went wrong, and the server's answer body if any.
package errors;

public class NetworkError extends Exception {
    private final String errorDetail;
    private final String errorBody;

    public NetworkError(String message, String errorDetail, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    /** connectionError, responseError (a non-2xx answer) or parseError (an answer that isn't a JSON object). */
    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
