/*
 * Records each change to a TextView as an Edit once connect has attached the watcher. Undo and
 * redo move position through the history list and rewrite the text through apply. The isApplying
 * flag, shared by apply and the watcher, keeps those rewrites from being recorded as new edits.
 */
package com.sellenex.codefellow.plugin;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The text's edit history: each change is kept as (start, old text, new text); undo puts the old
 * text back, redo the new one.
 */
public class UndoRedoManager {
    private static final class Edit {
        final int start;
        final String before;
        final String after;

        Edit(int start, String before, String after) {
            this.start = start;
            this.before = before;
            this.after = after;
        }
    }

    private final TextView textView;
    private final List<Edit> history = new ArrayList<>();
    /** Edits before this index are done; those from it on can be redone. */
    private int position = 0;
    /**
     * Set only while apply replaces text, so onTextChanged skips the change that apply triggers.
     */
    private boolean isApplying = false;

    private final TextWatcher watcher = new TextWatcher() {
        private String replaced;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the text about to be overwritten, since onTextChanged only sees the new text.
            // Typing "x" over a selected "ab" at index 3 records Edit(3, "ab", "x").
            replaced = s.subSequence(start, start + count).toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isApplying) {
                return;
            }
            // A new edit made after some undos drops every redoable edit before it is appended, so
            // redo never replays edits from an abandoned branch.
            history.subList(position, history.size()).clear();
            history.add(new Edit(start, replaced, s.subSequence(start, start + count).toString()));
            position = history.size();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public UndoRedoManager(TextView textView) {
        this.textView = textView;
    }

    public void connect() {
        textView.addTextChangedListener(watcher);
    }

    public void undo() {
        if (position > 0) {
            Edit edit = history.get(--position);
            // Swaps the edit's new text back to its old text: for Edit(3, "ab", "x"), the one
            // character at 3 is replaced by "ab". Redo does the reverse.
            apply(edit.start, edit.after, edit.before);
        }
    }

    public void redo() {
        if (position < history.size()) {
            Edit edit = history.get(position++);
            apply(edit.start, edit.before, edit.after);
        }
    }

    private void apply(int start, String current, String replacement) {
        Editable text = textView.getEditableText();
        isApplying = true;
        text.replace(start, start + current.length(), replacement);
        isApplying = false;
        // The cursor goes just after the inserted text.
        Selection.setSelection(text, start + replacement.length());
    }
}
