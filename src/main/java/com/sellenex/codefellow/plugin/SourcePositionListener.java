/*
 * Turns the EditText's selection into a line and column. The constructor installs an accessibility
 * delegate, and each selection-change event runs report, which passes the position to the listener
 * given to setOnPositionChanged.
 */
package com.sellenex.codefellow.plugin;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

/**
 * Reports the cursor's 1-based line and column whenever the editor's selection changes. A TextView
 * announces each selection change through its accessibility delegate, which is hooked here.
 */
public class SourcePositionListener {

    public interface OnPositionChangedListener {
        void onPositionChange(int line, int column);
    }

    private final EditText editText;
    private OnPositionChangedListener listener;

    public SourcePositionListener(EditText editText) {
        this.editText = editText;
        editText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // Calling super first lets the normal accessibility event go out; the hook only
                // adds the reporting.
                super.sendAccessibilityEvent(host, eventType);
                if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                    report();
                }
            }
        });
    }

    public void setOnPositionChanged(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    private void report() {
        int cursor = editText.getSelectionStart();
        // Nothing is reported while no listener is set, or when there is no selection and
        // getSelectionStart gives -1.
        if (listener == null || cursor < 0) {
            return;
        }
        String before = editText.getText().toString().substring(0, cursor);
        // The line is one more than the number of newlines before the cursor, and the column is
        // the distance from the last newline. For "ab\ncd" with the cursor at 4, before is
        // "ab\nc", so the line is 2; the last newline is at 2, so the column is 2. With no
        // newline, lastIndexOf gives -1, so the column is cursor + 1.
        int line = before.length() - before.replace("\n", "").length() + 1;
        listener.onPositionChange(line, cursor - before.lastIndexOf('\n'));
    }
}
