/*
 * Tests the settings section and the app-level menus. It covers the font size dialog, which
 * recreates every open screen in a stored theme, and the rows and drawer items that start store,
 * share, mail, legal and about intents. It also covers the back dialog. Helpers select a drawer
 * item, click a settings row and return what it started, choose a dialog item, and convert sp to
 * pixels.
 */
package com.taltevel.drugdictionary;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.util.TypedValue;
import android.widget.TextView;

import com.taltevel.drugdictionary.activity.AboutlActivity;
import com.taltevel.drugdictionary.activity.LegalActivity;
import com.taltevel.drugdictionary.activity.MainActivity;
import com.taltevel.drugdictionary.util.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Runs the drawer item as if tapped, then idles so that any fragment change completes.
     */
    static void navigate(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static Intent clickRow(MainActivity main, int row) {
        main.findViewById(row).performClick();
        idle();
        // Null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    static float sp(MainActivity main, float size) {
        // getTextSize reports pixels, so expected sizes go through the same conversion with this
        // screen's metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.getResources().getDisplayMetrics());
    }

    static void chooseFontSize(MainActivity main, int which) {
        main.findViewById(R.id.txtSettingFontSize).performClick();
        // which indexes the size choices from 0; 1 is normal and 3 is extra large.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    @Test
    public void fontSizeRecreatesEveryOpenScreenInTheNewSizeAndStays() {
        ActivityController<MainActivity> main = startMain();
        // Opened beside the main screen to show that screens other than settings follow the size
        // too.
        ActivityController<LegalActivity> legal = Robolectric.buildActivity(LegalActivity.class).setup();
        navigate(main.get(), R.id.nav_settings);
        MainActivity first = main.get();

        chooseFontSize(first, 1);  // normal, the current size
        // Picking the size already in use recreates nothing, so the controller still holds the
        // same activity.
        assertSame(first, main.get());

        chooseFontSize(first, 3);  // extra large
        assertEquals(R.style.AppTheme_NoActionBar_TextXLarge, AppPrefs.getTheme());
        // A real size change replaces the main activity with a new instance.
        assertTrue(first != main.get());
        TextView row = (TextView) main.get().findViewById(R.id.txtSettingFontSize);
        assertEquals(sp(first, 24), row.getTextSize(), 0.01);
        TextView legalText = (TextView) legal.get().findViewById(R.id.txt_content);
        // The legal screen, open but not in front, is rebuilt at 24 sp as well.
        assertEquals(sp(first, 24), legalText.getTextSize(), 0.01);

        // A restart keeps it.
        AppPrefs.instance = null;
        // With the prefs singleton cleared, the new start reads the size from stored preferences,
        // and a list row shows 24 sp.
        MainActivity restarted = startMain().get();
        TextView drug = (TextView) DrugListTest.list(restarted).getChildAt(0);
        assertEquals(sp(first, 24), drug.getTextSize(), 0.01);
    }

    @Test
    public void storeShareAndFeedbackStartTheirIntents() {
        MainActivity main = startMain().get();
        navigate(main, R.id.nav_settings);

        // Each check consumes the row's intent, so the next call sees only the next row's intent.
        assertEquals("market://search?q=pub:KURY", clickRow(main, R.id.txtSettingMoreApp).getDataString());
        assertEquals("market://details?id=com.taltevel.drugdictionary",
                clickRow(main, R.id.txtSettingRating).getDataString());
        // Share wraps its text intent in a chooser; the inner intent is the EXTRA_INTENT extra.
        Intent chooser = clickRow(main, R.id.txtSettingShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.taltevel.drugdictionary"));

        // The drawer's share and send items start the same kinds of intent as the settings rows.
        navigate(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        navigate(main, R.id.nav_send);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void legalShowsThePolicyAndAboutOpens() {
        MainActivity main = startMain().get();
        navigate(main, R.id.nav_settings);

        Intent legal = clickRow(main, R.id.txtSettingLegal);
        assertEquals(LegalActivity.class.getName(), legal.getComponent().getClassName());
        LegalActivity legalActivity = Robolectric.buildActivity(LegalActivity.class, legal).setup().get();
        String text = ((TextView) legalActivity.findViewById(R.id.txt_content)).getText().toString();
        assertTrue(text.startsWith("Privacy Policy\n\nDrug Dictionary shows drug information"));

        Intent about = clickRow(main, R.id.txtSettingAbout);
        assertEquals(AboutlActivity.class.getName(), about.getComponent().getClassName());
        AboutlActivity aboutActivity = Robolectric.buildActivity(AboutlActivity.class, about).setup().get();
        assertEquals("About", aboutActivity.getTitle());
        assertEquals(aboutActivity.getString(R.string.text_about),
                ((TextView) aboutActivity.findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void backAsksThenOpensTheAppListOrExits() {
        MainActivity main = startMain().get();
        // Back does not close the screen at once but asks first.
        main.onBackPressed();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to use another application?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the publisher's app list and also finishes the screen.
        assertEquals("market://search?q=pub:KURY", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());

        main = startMain().get();
        main.onBackPressed();
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Exit starts nothing and only finishes.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }
}
