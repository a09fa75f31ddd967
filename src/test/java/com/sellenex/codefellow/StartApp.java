/*
 * Boots the app's first screen inside Robolectric and prints it as an indented view tree. start()
 * calls StandInServers.start(), sets codefellow.ml.url from MlCloudServer only when that property
 * is unset, and asks the package manager for the launcher activity. It then builds either that
 * activity or the class named by codefellow.activity. print walks the decor view depth first, and
 * safeName turns an id into its resource entry name, so an id with no entry is printed without a
 * name instead of ending the walk.
 */
package com.sellenex.codefellow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standins.MlCloudServer;
import testsupport.StandInServers;

/**
 * The app's start (not a test; the README's start command runs it): the stand-in servers come up
 * on free 127.0.0.1 ports with the settings pointed at them, Robolectric hosts the manifest's
 * MAIN/LAUNCHER activity, or the one that codefellow.activity names (for example
 * demo_activities.CloudDbActivity), and its first screen's visible views are printed with their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServers.start();
        // A codefellow.ml.url that is already set, for example from the command line, is kept;
        // only an unset property gets the address MlCloudServer.start() returns.
        if (System.getProperty("codefellow.ml.url") == null) {
            System.setProperty("codefellow.ml.url", MlCloudServer.start());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match. The query runs even when codefellow.activity is set, so a
        // manifest with no MAIN/LAUNCHER activity in this package throws IndexOutOfBoundsException
        // here either way.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        String chosen = System.getProperty("codefellow.activity");
        // A chosen name is relative to this class's package: with com.sellenex.codefellow and
        // demo_activities.CloudDbActivity, the class loaded is
        // com.sellenex.codefellow.demo_activities.CloudDbActivity.
        String name = chosen == null ? info.activityInfo.name : getClass().getPackage().getName() + "." + chosen;
        Class<? extends Activity> main = Class.forName(name).asSubclass(Activity.class);
        // Only the launcher activity gets the launcher intent; a chosen activity is started with
        // an empty Intent.
        Activity activity = Robolectric.buildActivity(main, chosen == null ? launcher : new Intent()).setup().get();
        System.out.println("== " + main.getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
        // Only the most recent dialog is printed, and only if it is still showing after setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of zero or below, such as View.NO_ID (-1), get no name.
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id name nor text is not printed, but its children are still
        // walked at the deeper indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
