package com.sydatro.futebadequinta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as Android does: its launcher from the manifest, and each screen that a screen starts.
 */
final class AppRun {

    /** The manifest's MAIN/LAUNCHER activity, created and resumed. */
    static Activity start() {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that this one started last, opened. */
    static Activity next(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Row i of a list, laid out as the screen shows it. */
    static View row(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(i);
    }
}
