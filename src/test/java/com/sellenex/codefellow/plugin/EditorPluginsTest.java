/*
 * Robolectric tests for two editor helpers on one EditText. UndoRedoManager is checked through a
 * sequence of edits, undos and redos, and SourcePositionListener by moving the selection and
 * reading the reported line and column.
 */
package com.sellenex.codefellow.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorPluginsTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh editor attached to a
     * set-up Activity.
     */
    private final EditText editor = new EditText(Robolectric.buildActivity(Activity.class).setup().get());

    @Test
    public void undoAndRedoWalkTheEditHistory() {
        editor.setText("a = 1");
        // Text set before connect is the baseline: the extra undo further down must leave it
        // unchanged.
        UndoRedoManager manager = new UndoRedoManager(editor);
        manager.connect();
        editor.getText().append("\nb = 2");
        editor.getText().replace(0, 1, "x");
        // Undo reverts the newest edit first, so the replace is undone here and the append on the
        // next undo.
        manager.undo();
        assertEquals("a = 1\nb = 2", editor.getText().toString());
        manager.undo();
        manager.undo(); // nothing older than the connection
        assertEquals("a = 1", editor.getText().toString());
        manager.redo();
        assertEquals("a = 1\nb = 2", editor.getText().toString());
        editor.getText().append("!"); // a new edit drops what could be redone
        manager.redo();
        assertEquals("a = 1\nb = 2!", editor.getText().toString());
        manager.undo();
        assertEquals("a = 1\nb = 2", editor.getText().toString());
    }

    @Test
    public void reportsTheCursorsLineAndColumn() {
        String[] position = {null};
        new SourcePositionListener(editor).setOnPositionChanged((line, column) -> position[0] = line + ":" + column);
        editor.setText("first\nsecond\n");
        editor.setSelection(9);
        assertEquals("2:4", position[0]);
        editor.setSelection(0);
        assertEquals("1:1", position[0]);
        // The end offset follows the trailing newline, so it sits at the start of an empty third
        // line.
        editor.setSelection(editor.length());
        assertEquals("3:1", position[0]);
    }
}
