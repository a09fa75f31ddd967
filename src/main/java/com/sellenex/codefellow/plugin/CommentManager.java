package com.sellenex.codefellow.plugin;

import android.text.Editable;
import android.view.KeyEvent;

import com.amrdeveloper.codeview.CodeView;

/**
 * Comments the editor's current line in the language's comment style: Ctrl+/ adds the comment
 * marks, or removes them when the line already carries them.
 */
public class CommentManager {
    private final CodeView codeView;
    private String commentStart = "";
    private String commentEnd = "";

    public CommentManager(CodeView codeView) {
        this.codeView = codeView;
        codeView.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_SLASH || !event.isCtrlPressed()) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                toggleCurrentLine();
            }
            return true;
        });
    }

    public void setCommentStart(String commentStart) {
        this.commentStart = commentStart;
    }

    public void setCommendEnd(String commentEnd) {
        this.commentEnd = commentEnd;
    }

    private void toggleCurrentLine() {
        Editable text = codeView.getText();
        String all = text.toString();
        int cursor = Math.max(codeView.getSelectionStart(), 0);
        int start = all.lastIndexOf('\n', cursor - 1) + 1;
        int end = all.indexOf('\n', cursor) < 0 ? all.length() : all.indexOf('\n', cursor);
        String line = all.substring(start, end);
        boolean commented = line.length() >= commentStart.length() + commentEnd.length()
                && line.startsWith(commentStart) && line.endsWith(commentEnd);
        text.replace(start, end, commented
                ? line.substring(commentStart.length(), line.length() - commentEnd.length())
                : commentStart + line + commentEnd);
    }
}
