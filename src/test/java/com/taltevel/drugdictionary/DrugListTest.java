/*
 * Drives the main list and the details screen through their real views: typing into the toolbar
 * search, a fling and a tap on the letter index, opening details from a row, and like and unlike
 * from the details menu. Helpers find views, feed touches with a rising clock and build the
 * details activity from the intent the list started, since Robolectric records started activities
 * instead of launching them. In the data these tests see, ids 4 and 14 are Aspirin and Warfarin.
 */
package com.taltevel.drugdictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevel.drugdictionary.activity.DrugDetailsActivity;
import com.taltevel.drugdictionary.activity.MainActivity;
import com.taltevel.drugdictionary.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrugListTest extends AppTest {

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    static SearchView searchView(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The search field is the action view of the toolbar menu's search item, not a view in the
        // layout.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    static void type(Activity activity, String text) {
        // false sets the text without submitting, so only the as-you-type filtering runs; idle
        // lets it finish.
        searchView(activity).setQuery(text, false);
        idle();
    }

    static DrugDetailsActivity openDetails(MainActivity main, int position) {
        // No row view is passed, and the position doubles as the id.
        list(main).performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The recorded intent is built into an activity by hand, carrying whatever extras the list
        // put in it.
        DrugDetailsActivity details = Robolectric.buildActivity(DrugDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    /**
     * Shared across tests so every event is later than the one before; each touch adds 10 ms.
     */
    static long eventTime = SystemClock.uptimeMillis();

    static void touch(View view, int action, float x, float y) {
        eventTime += 10;
        view.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, action, x, y, 0));
    }

    @Test
    public void searchFiltersTheListAsYouType() {
        MainActivity activity = startMain().get();

        // Upper-case PRIL finds Lisinopril, so the filter ignores case and matches inside a name,
        // not only at its start.
        type(activity, "PRIL");
        assertEquals(Collections.singletonList("Lisinopril"), names(list(activity)));
        type(activity, "");
        // Clearing the query brings back all 15 drugs.
        assertEquals(15, list(activity).getCount());
    }

    @Test
    public void touchingALetterOfTheIndexBarJumpsToItsFirstDrug() {
        ListView list = list(startMain().get());
        float density = list.getResources().getDisplayMetrics().density;
        // A fling shows the bar.
        touch(list, MotionEvent.ACTION_DOWN, 100, 300);
        touch(list, MotionEvent.ACTION_MOVE, 100, 200);
        touch(list, MotionEvent.ACTION_UP, 100, 50);

        // The bar spans the list's height less 10dp above and below, with 10dp more padding
        // inside; its 27 letters share the rest. Letter 12 is "L".
        float letterHeight = (list.getHeight() - 40 * density) / 27;
        // 20 dp in from the right edge lands inside the bar.
        float x = list.getWidth() - 20 * density;
        // The top margin plus the padding is 20 dp. Going 12.5 letter heights below that reaches
        // the middle of index 12, because # comes before A.
        touch(list, MotionEvent.ACTION_DOWN, x, 20 * density + letterHeight * 12.5f);
        idle();
        // The index moves the selection to the first L drug.
        assertEquals(names(list).indexOf("Levothyroxine"), list.getSelectedItemPosition());
    }

    @Test
    public void detailsShowTheFilledSectionsAndHideTheEmptyOnes() {
        MainActivity main = startMain().get();
        DrugDetailsActivity details = openDetails(main, names(list(main)).indexOf("Levothyroxine"));

        // The title is the drug name in capitals.
        assertEquals("LEVOTHYROXINE", details.getTitle().toString());
        TextView interaction = (TextView) details.findViewById(R.id.txt_drug_interaction);
        assertEquals(View.VISIBLE, interaction.getVisibility());
        assertTrue(interaction.getText().toString().startsWith("Calcium and iron supplements"));
        // An empty section hides both its text and its header; precaution and other name are empty
        // for this drug.
        for (int id : new int[]{R.id.txt_drug_precaution, R.id.txt_drug_precaution_header,
                R.id.txt_drug_other_name, R.id.txt_drug_other_name_header}) {
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_drug_missed_header).getVisibility());

        // The up arrow leads back to the list.
        ActionBar actionBar = details.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(),
                details.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void detailsWithoutADrugIdSayItIsNotFoundAndClose() {
        startMain();
        // Built without the drug_id extra. startMain ran first, so the database is already copied
        // and only the missing id is being tested.
        DrugDetailsActivity details = Robolectric.buildActivity(DrugDetailsActivity.class).setup().get();

        assertEquals("Drug is not found.", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
    }

    @Test
    public void likeAndUnlikeAreStoredAtOnceAndReportedOnlyWhenChanged() {
        MainActivity main = startMain().get();
        int position = names(list(main)).indexOf("Warfarin");
        DrugDetailsActivity details = openDetails(main, position);
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Toolbar toolbar = (Toolbar) details.findViewById(R.id.toolbar);

        assertTrue(toolbar.getMenu().findItem(R.id.menu_like).isVisible());
        shadowOf(details).clickMenuItem(R.id.menu_like);
        idle();
        // The like is written to the favorites table at once, before the screen closes; 14 is
        // Warfarin's id.
        assertTrue(helper.isFavorite("favorites", 14));
        assertFalse(toolbar.getMenu().findItem(R.id.menu_like).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_unlike).isVisible());
        details.finish();
        // A changed favorite makes the screen finish with RESULT_OK, which the list answers by
        // reloading.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        details = openDetails(main, position);
        shadowOf(details).clickMenuItem(R.id.menu_unlike);
        assertFalse(helper.isFavorite("favorites", 14));
        shadowOf(details).clickMenuItem(R.id.menu_like);
        details.finish();
        // Unlike followed by like ends where it started, so the result is RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
    }

    @Test
    public void favoritesListOnlyFavoritesAndReloadAfterAChange() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The favorites are set before the app starts, so the favorites section reads them on its
        // first load.
        helper.updateFavorite("favorites", 4, true);
        helper.updateFavorite("favorites", 14, true);
        MainActivity main = startMain().get();
        NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);

        navigation.getMenu().performIdentifierAction(R.id.nav_favorite, 0);
        idle();
        assertEquals(Arrays.asList("Aspirin", "Warfarin"), names(list(main)));
        type(main, "war");
        // The search applies inside the favorites section too.
        assertEquals(Collections.singletonList("Warfarin"), names(list(main)));

        // Details unlike the drug and return RESULT_OK: the list reloads.
        list(main).performItemClick(null, 0, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        // The favorite is removed in the database directly, before the result arrives.
        helper.updateFavorite("favorites", 14, false);
        shadowOf(main).receiveResult(details, Activity.RESULT_OK, null);
        idle();
        // The count is zero, not one, because the war query still filters the reloaded favorites
        // and so keeps Aspirin out as well.
        assertEquals(0, list(main).getCount());

        // Choosing the section already shown keeps it.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        navigation.getMenu().performIdentifierAction(R.id.nav_favorite, 0);
        idle();
        // The same fragment instance stays in the container.
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
