/*
 * Lists drugs as plain text rows and supplies a fast-scroll index of # and A to Z. getSections
 * offers the 27 labels. getPositionForSection maps a label to the first matching drug by calling
 * HangulSearch.matchesChosung on the first character of each name.
 */
package com.taltevel.drugdictionary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.model.Drug;
import com.taltevel.drugdictionary.util.HangulSearch;

import java.util.ArrayList;

public final class DrugIndexAdapter extends ArrayAdapter<Drug> implements SectionIndexer {
    private LayoutInflater inflater;
    /**
     * Index 0, "#", stands for names starting with a digit; indices 1 to 26 are the letters.
     */
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public DrugIndexAdapter(final Context context, final ArrayList<Drug> drugs) {
        super(context, 0, drugs);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Scans from the chosen section down toward section 0 and returns the first list position
     * whose name's first character matches; for "#" each digit from 0 to 9 is tried. Example:
     * picking "C" (index 3) with no C names falls back to "B", then "A", then the digits, and 0 is
     * returned if nothing matches.
     */
    @Override
    public final int getPositionForSection(final int selSectionIndex) {
        for (int i = selSectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (i == 0) {
                    // For numeric section
                    for (int k = 0; k <= 9; k++) {

                        Drug drug = getItem(j);
                        if (HangulSearch.matchesChosung(String.valueOf(drug.name.charAt(0)), String.valueOf(k))) {
                            return j;
                        }
                    }
                } else if (HangulSearch.matchesChosung(String.valueOf(getItem(j).name.charAt(0)), String.valueOf(alphabet.charAt(i)))) {
                    return j;
                }
            }
        }
        return 0;
    }

    @Override
    public final int getSectionForPosition(final int position) {
        return 0;
    }

    @Override
    public final Object[] getSections() {
        final String[] sections = new String[alphabet.length()];
        for (int i = 0; i < alphabet.length(); i++) {
            sections[i] = String.valueOf(alphabet.charAt(i));
        }
        return sections;
    }

    @Override
    public final View getView(final int position, final View view,
                              final ViewGroup parent) {
        View viewItem = view;
        // Recycled rows are reused as they are. The row layout's root must be a TextView, since it
        // is cast directly.
        if (viewItem == null) {
            viewItem = inflater.inflate(R.layout.item_list_drug, parent, false);
        }

        TextView txtDrug = (TextView) viewItem;
        Drug drug = getItem(position);
        txtDrug.setText(drug.name);

        return viewItem;
    }
}
