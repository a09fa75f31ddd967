package callbacks;

/** What MenuOptionsClient reports: code or text from the app's server, or an error. */
public interface MenuOptionsCallback {
    void onCodeOutputReceivedFromUpcode(String codeOutput);

    void onCodeOutputFromUpcodeError(String message);

    void onTextOutputReceivedFromUpcode(String textOutput);

    void onTextOutputFromUpcodeError(String message);
}
