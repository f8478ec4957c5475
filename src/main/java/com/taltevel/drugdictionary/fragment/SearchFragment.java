/*
 * Lists every drug in the database in an indexed, fast-scrolling list and narrows it to names that
 * contain the toolbar search text. loadDrugs runs the query on a background thread and replaces
 * the adapter contents on the UI thread. It runs once when the list is set up and again on each
 * change of search text. Tapping a row opens the details screen for that drug id without waiting
 * for a result.
 */
package com.taltevel.drugdictionary.fragment;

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

public final class SearchFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    SearchView searchView;
    /**
     * Filter text; empty gives the pattern "%%", which matches every non-null name.
     */
    String searchText = "";
    private IndexableListView listView;
    private DrugIndexAdapter adapter;

    private void loadDrugs() {
        new AsyncTask<Void, Void, ArrayList<Drug>>() {
            protected final ArrayList<Drug> doInBackground(Void... params) {
                DatabaseHelper helper = new DatabaseHelper(getActivity());
                // Copied once so the query uses the text current when this load started; later
                // edits start their own loads.
                String text = searchText;
                ArrayList<Drug> drugs = new ArrayList<>();
                helper.openReadOnly();
                Cursor cursor = helper.db.rawQuery(
                        "SELECT id,name FROM drug where name like ? order by name ASC",
                        new String[]{"%" + text + "%"});
                if (cursor.moveToFirst()) {
                    do {
                        Drug drug = new Drug();
                        drug.id = cursor.getInt(0);
                        drug.name = cursor.getString(
                                cursor.getColumnIndex("name")).trim();
                        drugs.add(drug);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                helper.db.close();
                return drugs;
            }

            // Called on the UI thread; clearing first keeps results of earlier loads from piling
            // up.
            protected final void onPostExecute(ArrayList<Drug> drugs) {
                adapter.clear();
                adapter.addAll(drugs);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the search box is added.
        setHasOptionsMenu(true);
        listView = (IndexableListView) getView().findViewById(
                R.id.list_view);
        adapter = new DrugIndexAdapter(getActivity(),
                new ArrayList<Drug>());
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        loadDrugs();
    }

    public final void onCreateOptionsMenu(Menu menu,
                                          MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    public final boolean onQueryTextSubmit(String text) {
                        return false;
                    }

                    public final boolean onQueryTextChange(String text) {
                        // Stored before loadDrugs because the background task reads this field.
                        searchText = text;
                        loadDrugs();
                        return false;
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Uses the same fragment_home layout as the favorites list, which holds the list_view
        // looked up in onActivityCreated.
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
            // No result is requested, so returning from the details screen does not reload this
            // list.
            startActivity(intent);
        }
    }
}
