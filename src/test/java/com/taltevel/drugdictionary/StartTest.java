/*
 * Checks a first start. The progress dialog shown while the database is copied is gone afterwards,
 * the copy exists, and the list shows all 15 drugs.
 */
package com.taltevel.drugdictionary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.taltevel.drugdictionary.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void startCopiesTheDatabaseAndListsTheDrugs() {
        MainActivity activity = startMain().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Initial data...", shadowOf((ProgressDialog) dialog).getMessage());
        // The dialog was shown and is dismissed once the copy ends.
        assertFalse(dialog.isShowing());
        assertTrue(activity.getDatabasePath("database").exists());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Drug Dictionary", toolbar.getTitle());
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        assertEquals(15, list.getAdapter().getCount());
        // 5-Fluorouracil, which starts with a digit, comes first, and Warfarin is row 14, the last
        // of 15.
        assertEquals("5-Fluorouracil", names(list).get(0));
        assertEquals("Warfarin", names(list).get(14));
    }
}
