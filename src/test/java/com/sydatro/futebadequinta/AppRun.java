/*
 * Test helpers that drive the screens as a user would. start opens the launcher and next opens
 * what a screen started; menu and answer press menu items and dialog buttons, and row lays out a
 * list so its rows exist. Each action idles the main looper, so posted work has run before the
 * caller checks results.
 */
package com.sydatro.futebadequinta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as Android does: its launcher from the manifest, each screen that a screen starts,
 * and the items of a screen's own menu.
 */
final class AppRun {

    /** The manifest's MAIN/LAUNCHER activity, created and resumed. */
    static <T extends Activity> ActivityController<T> start() {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // The activity class comes from the intent's component, so a caller that asks for the
            // wrong type fails only where it uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start and resume and makes the window visible, so menus and lists
            // are ready.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that this one started last, opened. */
    static <T extends Activity> ActivityController<T> next(Activity from) {
        // Reading a started intent consumes it, so a second call gets a later one, not the same
        // one.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Picks an item of the screen's options menu; fails when the menu has no such item. */
    static void menu(Activity activity, int itemId) {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // findItem returns null for an unknown id, and the activity's handler then fails on it.
        activity.onOptionsItemSelected(menu.findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** Answers the dialog shown last with its button (DialogInterface.BUTTON_POSITIVE, say). */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Row i of a list, laid out as the screen shows it. */
    static View row(ListView list, int i) {
        // The list creates child views only after it is measured and laid out, and getChildAt
        // counts only those views, so i must be a row that fits within the 800 pixels.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(i);
    }
}
