/*
 * Stores the line-comment start and end marks for the editor's current language; both are empty
 * strings until the setters are called.
 */
package com.sellenex.codefellow.plugin;

import com.amrdeveloper.codeview.CodeView;

/**
 * Holds the editor's comment marks for the current language.
 */
public class CommentManager {
    private final CodeView codeView;
    private String commentStart = "";
    private String commentEnd = "";

    public CommentManager(CodeView codeView) {
        this.codeView = codeView;
    }

    public void setCommentStart(String commentStart) {
        this.commentStart = commentStart;
    }

    /**
     * setCommendEnd stores the end mark; LanguageManager.getCommentEnd returns an empty string for
     * every language.
     */
    public void setCommendEnd(String commentEnd) {
        this.commentEnd = commentEnd;
    }
}
