/*
 * Shows the drugs marked as favorites in an indexed, fast-scrolling list, filtered by the text
 * typed into the toolbar search box. loadFavorites queries the database on a background thread and
 * swaps the result into the adapter on the UI thread. It runs when the list is first set up, on
 * each change of search text, and when the details screen returns RESULT_OK. Tapping a row opens
 * the details screen for that drug and waits for its result so the list can refresh.
 */
package com.taltevel.drugdictionary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.activity.DrugDetailsActivity;
import com.taltevel.drugdictionary.adapter.DrugIndexAdapter;
import com.taltevel.drugdictionary.database.DatabaseHelper;
import com.taltevel.drugdictionary.model.Drug;
import com.taltevel.drugdictionary.widget.IndexableListView;

import java.util.ArrayList;

public final class FavoritesFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * Ties the details screen started from onItemClick to the check in onActivityResult.
     */
    private final int requestCode = 4325;
    SearchView searchView;
    /**
     * Current filter text; when empty the pattern becomes "%%", which matches every name.
     */
    String searchText = "";
    private IndexableListView listView;
    private DrugIndexAdapter adapter;

    private void loadFavorites() {
        new AsyncTask<Void, Void, ArrayList<Drug>>() {
            protected final ArrayList<Drug> doInBackground(Void... params) {
                DatabaseHelper helper = new DatabaseHelper(getActivity());
                // searchText is read once here, so a change while this query runs starts its own
                // load rather than altering this one.
                String text = searchText;
                ArrayList<Drug> drugs = new ArrayList<>();
                helper.openReadOnly();
                Cursor cursor = helper.db
                        .rawQuery(
                                "SELECT a.id,a.name FROM favorites b inner join drug a on a.id = b.id_favorites where a.name like ? order by a.name ASC",
                                new String[]{"%" + text + "%"});
                if (cursor.moveToFirst()) {
                    do {
                        Drug drug = new Drug();
                        drug.id = cursor.getInt(0);
                        // Leading and trailing spaces are removed from each name before it is
                        // shown.
                        drug.name = cursor.getString(cursor
                                .getColumnIndex("name")).trim();
                        drugs.add(drug);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                helper.db.close();
                return drugs;
            }

            protected final void onPostExecute(ArrayList<Drug> drugs) {
                // Runs on the UI thread and replaces the whole list with the new result.
                adapter.clear();
                adapter.addAll(drugs);
                adapter.notifyDataSetChanged();
            }
        }.execute();

    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search box never appears.
        setHasOptionsMenu(true);
        listView = (IndexableListView) getView().findViewById(
                R.id.list_view);
        adapter = new DrugIndexAdapter(getActivity(),
                new ArrayList<Drug>());
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        loadFavorites();
    }

    public final void onActivityResult(int code, int resultCode,
                                       Intent data) {
        if (code != requestCode) {
            super.onActivityResult(code, resultCode, data);
        } else {
            // Any result other than RESULT_OK leaves the list as it is.
            if (resultCode == Activity.RESULT_OK) {
                this.loadFavorites();
            }
        }
    }

    public final void onCreateOptionsMenu(Menu menu,
                                          MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public final boolean onQueryTextSubmit(String text) {
                        // Returning false leaves submit to the SearchView's default handling,
                        // since filtering already happens on each change.
                        return false;
                    }

                    public final boolean onQueryTextChange(String text) {
                        // Set before loading because doInBackground reads this field.
                        searchText = text;
                        loadFavorites();
                        return false;
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,
                container, false);
    }

    public final void onItemClick(AdapterView<?> parent,
                                  View view, int position, long id) {
        Drug drug = adapter.getItem(position);
        if (drug != null) {
            Intent intent = new Intent(getContext(),
                    DrugDetailsActivity.class);
            intent.putExtra("drug_id", drug.id);
            // Started for a result with requestCode, so coming back with RESULT_OK reloads the
            // list.
            startActivityForResult(intent, this.requestCode);
        }
    }
}
