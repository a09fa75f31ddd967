/*
 * Drives HomeActivity in Robolectric against servers that StandInServers starts once per class;
 * each test begins signed out and with an empty log. Helpers build the activity from an intent and
 * read views by id. chooseOption clicks the options button, reads the private optionsMenu field by
 * reflection, and clicks a list position. Asynchronous work such as zone opening, upserts and
 * judge output is awaited with MainThread.runUntil, either on a view's visibility or on an exact
 * log message, so those messages in the app code are part of what these tests depend on.
 * cloudCodeOfCurrentUser reads the current user's record back through RecentCodefWrapperHms.
 */
package com.sellenex.codefellow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amrdeveloper.codeview.CodeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.sellenex.codefellow.R;
import com.sellenex.codefellow.hms_db_wrappers.RecentCodefWrapperHms;
import com.sellenex.codefellow.hms_models.MyRecentCodef;
import com.sellenex.codefellow.models.RecentCodef;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import callbacks.RecentCodefCallback;
import constants.ApiEndpoints;
import database.RecentCodefDbHandler;
import testsupport.MainThread;
import testsupport.StandInServers;
import utils.LanguageUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;
    private CodeView codeView;

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void signOut() {
        // Every test starts with no current user and with no log lines from an earlier test for
        // logged() to match.
        AGConnectAuth.getInstance().signOut();
        ShadowLog.clear();
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        codeView = activity.findViewById(R.id.codeView);
    }

    private boolean logged(String tag, String message) {
        // The whole message must match exactly, not just a prefix.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private PowerMenu chooseOption(int position) throws Exception {
        // The field is read after the click, so it holds the menu that click shows.
        activity.findViewById(R.id.show_options_id).performClick();
        Field field = HomeActivity.class.getDeclaredField("optionsMenu");
        field.setAccessible(true);
        PowerMenu menu = (PowerMenu) field.get(activity);
        // As the tests' waits show, position 0 runs the code, 2 explains, 3 fixes, and 1 is
        // checked with blank code.
        menu.getMenuListView().performItemClick(null, position, position);
        return menu;
    }

    /** The user's code in Cloud DB, read as LoginActivity reads it. */
    static String cloudCodeOfCurrentUser(android.content.Context context) {
        List<MyRecentCodef> found = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag. The flag is set on a
        // received list or on a zone error, so an error ends the wait with nothing found and the
        // method returns null.
        boolean[] done = {false};
        RecentCodefWrapperHms reader = new RecentCodefWrapperHms(context, new RecentCodefCallback() {
            public void onRecentCodefsListReceived(ArrayList<MyRecentCodef> recentCodefs) {
                found.addAll(recentCodefs);
                done[0] = true;
            }

            public void onRecentCodefListError(String error) {
            }

            public void onRecentCCloudDBReadyToGo(String message) {
            }

            public void onRecentCCloudCodefDBError(String error) {
                done[0] = true;
            }
        }, true);
        MainThread.runUntil("the cloud query", () -> done[0]);
        // The zone is closed before returning, so it is not left open while the test goes on.
        reader.closeZone();
        // Only the first record is read; RecentCodefWrapperHmsTest expects one record per user.
        return found.isEmpty() ? null : found.get(0).getCode().toString();
    }

    @Test
    public void startShowsPythonAndTheSignInDialogWhoseGuestSavesToTheCloud() {
        start(new Intent());
        // With no record in the intent and no signed-in user, the editor starts on LanguageUtils'
        // default code for position 0, which is Python.
        assertEquals(LanguageUtils.getDefaultCode(0), codeView.getText().toString());
        assertEquals("Python", text(R.id.language_name_txt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Choosing guest closes the dialog, and the wrapper then logs that its zone is open. The
        // text is set only after that line, so the upsert awaited next goes to an open zone.
        dialog.findViewById(R.id.guest_cont_id).performClick();
        assertFalse(dialog.isShowing());
        MainThread.runUntil("the guest's zone", () -> logged("RecentCodefWrapperHms", "open cloudDBZone success"));
        codeView.setText("print('kept in the cloud')");
        MainThread.runUntil("the upsert", () -> logged("RecentCodefWrapperHms", "Upsert 1 records"));
        assertEquals("print('kept in the cloud')", cloudCodeOfCurrentUser(activity));
    }

    @Test
    public void aGuestsTypingComesBackAfterPauseAndResume() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        activity = controller.get();
        codeView = activity.findViewById(R.id.codeView);
        ShadowDialog.getLatestDialog().findViewById(R.id.guest_cont_id).performClick();
        MainThread.runUntil("the guest's zone", () -> logged("RecentCodefWrapperHms", "open cloudDBZone success"));
        codeView.setText("print('typed by a guest')");
        MainThread.runUntil("the local save", () -> true);
        // Pausing and resuming the same instance checks that the guest's text is still in the
        // editor after whatever the activity saves and reloads in those callbacks.
        controller.pause().resume();
        assertEquals("print('typed by a guest')", codeView.getText().toString());
    }

    @Test
    public void tappingJavaInTheSpinnerChangesIconCodeAndJudgeId() throws Exception {
        start(new Intent());
        PowerSpinnerView spinner = activity.findViewById(R.id.spinner_language_id);
        Thread.sleep(200); // the spinner ignores a tap within 150 ms of its last dismiss, which choosing Python did
        spinner.performClick();
        // The list rows exist only after the popup is laid out, so the holder for position 1 is
        // awaited before it is clicked.
        MainThread.runUntil("the list", () -> spinner.getSpinnerRecyclerView().findViewHolderForAdapterPosition(1) != null);
        spinner.getSpinnerRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        MainThread.runUntil("the local save", () -> true);
        assertEquals(LanguageUtils.getDefaultCode(1), codeView.getText().toString());
        assertEquals(R.drawable.lang_java,
                shadowOf(((ImageView) activity.findViewById(R.id.language_img_view_id)).getDrawable()).getCreatedFromResId());
        assertEquals("Java", text(R.id.language_name_txt));
        // The spinner's choice lands in the local record kept under the id temporary. Java's judge
        // id is 62 here, and 63 is JavaScript's in the tests below.
        RecentCodef saved = new RecentCodefDbHandler(activity).getRecentCodef("temporary");
        assertEquals(62, saved.getJudgeid());
        assertEquals(1, saved.getDropdownposition());
    }

    @Test
    public void optionsRunTheCodeAndFillThePanels() throws Exception {
        start(new Intent());
        codeView.setText("print(\"hello\")");
        chooseOption(0);
        // Option 0 submits the code, and the output panel becomes visible only when the judge
        // answers.
        MainThread.runUntil("the judge's output", () -> visible(R.id.code_output_text_layout_id));
        assertEquals("hello\n", text(R.id.output_txt_id));
        // A run also logs the detected language and the judge's language list. Both are awaited,
        // so no callback is still pending when the panel is closed.
        MainThread.runUntil("the detected language and the judge's languages", () -> ShadowLog.getLogsForTag("HomeActivity").stream()
                .anyMatch(item -> item.msg.startsWith("lang : ")) && logged("HomeActivity", "onHmsCodeFellowLangsReceived()"));
        activity.findViewById(R.id.close_output_butt_id).performClick();
        assertFalse(visible(R.id.code_output_text_layout_id));

        // The broken def makes option 3's answer differ from the input. use_code_id copies that
        // answer into the editor and hides the panel.
        codeView.setText("def f(:\n    return 1");
        chooseOption(3);
        MainThread.runUntil("the fixed code", () -> visible(R.id.code_output_code_layout_id));
        activity.findViewById(R.id.use_code_id).performClick();
        assertFalse(visible(R.id.code_output_code_layout_id));
        assertTrue(codeView.getText().toString(), codeView.getText().toString().contains("def f():"));

        chooseOption(2);
        MainThread.runUntil("the explanation", () -> visible(R.id.code_output_text_layout_id));
        assertEquals("Explanation", text(R.id.output_label_id));
        assertTrue(text(R.id.output_txt_id).contains("f"));

        // Blank code sends nothing for option 1, so execute_code_id stays visible and there is no
        // reply to wait for.
        codeView.setText("  ");
        chooseOption(1);
        assertTrue("empty code sends nothing", visible(R.id.execute_code_id));
    }

    @Test
    public void theOptionsMenuClosesOnceAnItemIsChosen() throws Exception {
        start(new Intent());
        // The menu is checked after the item click, so isShowing() reports the state that choosing
        // left it in.
        assertFalse(chooseOption(0).isShowing());
    }

    @Test
    public void aRestoredJavaScriptRecordRunsAsJavaScript() throws Exception {
        RecentCodef saved = new RecentCodef();
        saved.setCode("console.log(6 * 7)");
        // Judge id 63 with dropdown position 4 is the JavaScript pair. The expected 42 shows that
        // the record's language, not the Python default, decided the run.
        saved.setJudgeid(63);
        saved.setDropdownposition(4);
        start(new Intent().putExtra(ApiEndpoints.RECENT_CODEF_INTENT_KEY, saved));
        chooseOption(0);
        MainThread.runUntil("the judge's output", () -> visible(R.id.code_output_text_layout_id));
        assertEquals("42\n", text(R.id.output_txt_id));
    }

    @Test
    public void undoFindReplaceAndThemes() {
        start(new Intent());
        codeView.setText("x = 1\nprint(x)");
        // append makes a second edit on top of setText, so one undo returns to the text as it was
        // before the append.
        codeView.getText().append("\nprint(x + x)");
        activity.findViewById(R.id.undo_img_id).performClick();
        assertEquals("x = 1\nprint(x)", codeView.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.find_item);
        // Find and replace opens as a BottomSheetDialog, which is taken as the latest dialog.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.search_edit)).setText("x");
        ((EditText) sheet.findViewById(R.id.replacement_edit)).setText("total");
        sheet.findViewById(R.id.replace_action).performClick();
        // Every x is replaced, not just the first one.
        assertEquals("total = 1\nprint(total)", codeView.getText().toString());

        // The background must be a ColorDrawable here. A colour change after the theme item shows
        // the theme was applied.
        int before = ((ColorDrawable) codeView.getBackground()).getColor();
        shadowOf(activity).clickMenuItem(R.id.theme_monokia);
        assertNotEquals(before, ((ColorDrawable) codeView.getBackground()).getColor());
    }

    @Test
    public void aSignedInUsersCodeComesBackAndAnIntentRecordFillsTheEditor() {
        // Anonymous sign-in provides a uid. The local record saved under that uid is what the next
        // start restores for this signed-in user.
        AGConnectAuth.getInstance().signInAnonymously();
        MainThread.runUntil("sign-in", () -> AGConnectAuth.getInstance().getCurrentUser() != null);
        RecentCodef saved = new RecentCodef();
        saved.setId(AGConnectAuth.getInstance().getCurrentUser().getUid());
        saved.setCode("console.log('mine')");
        saved.setJudgeid(63);
        saved.setDropdownposition(4);
        new RecentCodefDbHandler(org.robolectric.RuntimeEnvironment.getApplication()).saveRecentCodef(saved);
        start(new Intent());
        assertEquals("console.log('mine')", codeView.getText().toString());
        assertEquals("JavaScript", text(R.id.language_name_txt));

        saved.setCode("#include <stdio.h>");
        saved.setDropdownposition(2);
        // The record is not saved again, so the database still holds the old code for this uid.
        // The new code appearing shows that a record passed in the intent wins over the stored
        // one.
        start(new Intent().putExtra(ApiEndpoints.RECENT_CODEF_INTENT_KEY, saved));
        assertEquals("#include <stdio.h>", codeView.getText().toString());
    }
}
