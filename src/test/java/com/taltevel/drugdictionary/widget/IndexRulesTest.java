/*
 * Unit checks on the letter index, run without a screen. They cover how the adapter maps a section
 * to a list position and how FastScroll maps a y coordinate to a section and takes touches. They
 * also cover how the Hangul initial-consonant search matches.
 */
package com.taltevel.drugdictionary.widget;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.taltevel.drugdictionary.adapter.DrugIndexAdapter;
import com.taltevel.drugdictionary.model.Drug;
import com.taltevel.drugdictionary.util.HangulSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexRulesTest {

    /**
     * Builds an adapter over drugs that have only a name, in the order given.
     */
    static DrugIndexAdapter adapter(String... names) {
        ArrayList<Drug> drugs = new ArrayList<>();
        for (String name : names) {
            Drug drug = new Drug();
            drug.name = name;
            drugs.add(drug);
        }
        return new DrugIndexAdapter(RuntimeEnvironment.getApplication(), drugs);
    }

    @Test
    public void sectionPositionIsTheFirstMatchOrAnEarlierSection() {
        // Sections are # and then A to Z, so B is 2, C is 3 and E is 5. Positions follow the given
        // order, which leaves 5-Fluorouracil at 3.
        DrugIndexAdapter adapter = adapter("Aspirin", "Bisoprolol", "Brufen", "5-Fluorouracil");

        assertEquals(1, adapter.getPositionForSection(2));  // B
        assertEquals(1, adapter.getPositionForSection(3));  // no C: back to B
        assertEquals(3, adapter.getPositionForSection(0));  // # is a digit
        assertEquals(0, adapter("Zinc").getPositionForSection(5));  // nothing at or before E
    }

    @Test
    public void sectionForYClampsAtTheBarsEdgesAndATouchNeedsNoIndexer() {
        FastScroll scroll = new FastScroll(RuntimeEnvironment.getApplication(),
                new IndexableListView(RuntimeEnvironment.getApplication()));
        // An empty adapter still gives the 27 sections.
        scroll.sections = (String[]) adapter().getSections();
        scroll.topPadding = 10;
        // Bounds top 10 plus topPadding 10 puts the first letter at y 20. The bar's 290 px, less
        // 10 of padding above and below, leaves 270, or 10 px per letter.
        scroll.bounds = new RectF(0, 10, 20, 300);

        assertEquals(0, scroll.getSectionForY(0));
        assertEquals(0, scroll.getSectionForY(19));
        assertEquals(26, scroll.getSectionForY(280));
        assertEquals(26, scroll.getSectionForY(1000));
        // y 155 is 13.5 letters below 20, so it gives section 13. y 0 and 19 lie above the first
        // letter and clamp to 0, and 280 and 1000 clamp to 26.
        assertEquals(13, scroll.getSectionForY(20 + 10 * 13.5f));

        // The list has no adapter, so no indexer: a touch on the shown bar takes the drag alone.
        scroll.setState(FastScroll.STATE_SHOWN);
        assertTrue(scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0)));
        assertTrue(scroll.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 150, 0)));
    }

    @Test
    public void chosungMatchesASyllablesInitialAndNoLongerQuery() {
        assertTrue(HangulSearch.matchesChosung("가나다", "ㄴㄷ"));
        assertFalse(HangulSearch.matchesChosung("가나다", "ㄴㄱ"));
        assertTrue(HangulSearch.matchesChosung("Aspirin", "A"));
        assertFalse(HangulSearch.matchesChosung("A", "AB"));
        assertTrue(HangulSearch.matchesChosung("Aspirin", ""));
    }
}
