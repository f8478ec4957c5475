/*
 * Every test class here extends this base. Before each test it clears the app's shared singletons
 * and makes AsyncTask bodies run on the calling thread. Its helpers start the main screen and read
 * the names from a list.
 */
package com.taltevel.drugdictionary;

import android.os.Looper;
import android.widget.ListView;

import com.taltevel.drugdictionary.activity.MainActivity;
import com.taltevel.drugdictionary.util.AdsConfig;
import com.taltevel.drugdictionary.util.AppPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: a new app per test, and AsyncTask work run in order as it is started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public final void newApp() {
        // The app's singletons outlive one test's application; a new process starts with none.
        AppPrefs.instance = null;
        // Resets the ad network choice, which some tests switch and which would otherwise carry
        // into the next test.
        AdsConfig.isGoogle = true;
        // With each task run inline, one idle of the main looper afterwards delivers every result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the adapter, not the laid-out rows, so drugs scrolled off screen count too.
            names.add(((com.taltevel.drugdictionary.model.Drug) list.getAdapter().getItem(i)).name);
        }
        return names;
    }
}
