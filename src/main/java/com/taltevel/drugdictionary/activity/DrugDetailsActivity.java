/*
 * Shows one drug's details and lets the user mark it as a favorite. onCreate reads the drug_id
 * extra, and a background task then reads the favorite flag and the drug row from the database.
 * When the task completes, showDrug fills the section text views and the options menu is rebuilt,
 * so onPrepareOptionsMenu shows like or unlike to match. Menu choices write the new flag through
 * DatabaseHelper at once. finish reports RESULT_OK only when the flag ends up different from its
 * loaded value, so the launching screen can tell whether favorites changed.
 */
package com.taltevel.drugdictionary.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.database.DatabaseHelper;
import com.taltevel.drugdictionary.model.Drug;

public class DrugDetailsActivity extends BaseActivity {
    /**
     * Positive id taken from the launching intent; a value of 0 or less closes the screen.
     */
    int drugId;
    /**
     * favorite is the current flag as shown in the menu; initialFavorite is the value loaded from
     * the database, and finish compares the two.
     */
    boolean favorite = false;
    boolean initialFavorite = false;

    public DrugDetailsActivity() {
        this.layoutId = R.layout.activity_drug_details;
    }

    /**
     * Fills each section and its header from one Drug field, hiding both when the field is null or
     * empty. Example: with about set to "" the about text and its header both become GONE, while a
     * non-empty how makes its pair VISIBLE. The storage, use and side sections set the text view's
     * visibility inside each branch rather than from the shared variable, with the same result.
     */
    private void showDrug(Drug drug) {
        TextView txtDrugOtherName = (TextView) findViewById(R.id.txt_drug_other_name);
        TextView txtDrugOtherNameHeader = (TextView) findViewById(R.id.txt_drug_other_name_header);

        TextView txtDrugAbout = (TextView) findViewById(R.id.txt_drug_about);
        TextView txtDrugAboutHeader = (TextView) findViewById(R.id.txt_drug_about_header);

        TextView txtDrugHow = (TextView) findViewById(R.id.txt_drug_how);
        TextView txtDrugHowHeader = (TextView) findViewById(R.id.txt_drug_how_header);

        TextView txtDrugInteraction = (TextView) findViewById(R.id.txt_drug_interaction);
        TextView txtDrugInteractionHeader = (TextView) findViewById(R.id.txt_drug_interaction_header);

        TextView txtDrugMissed = (TextView) findViewById(R.id.txt_drug_missed);
        TextView txtDrugMissedHeader = (TextView) findViewById(R.id.txt_drug_missed_header);

        TextView txtDrugPrecaution = (TextView) findViewById(R.id.txt_drug_precaution);
        TextView txtDrugPrecautionHeader = (TextView) findViewById(R.id.txt_drug_precaution_header);

        TextView txtDrugStorage = (TextView) findViewById(R.id.txt_drug_storage);
        TextView txtDrugStorageHeader = (TextView) findViewById(R.id.txt_drug_storage_header);

        TextView txtDrugUse = (TextView) findViewById(R.id.txt_drug_use);
        TextView txtDrugUseHeader = (TextView) findViewById(R.id.txt_drug_use_header);

        TextView txtDrugSide = (TextView) findViewById(R.id.txt_drug_side);
        TextView txtDrugSideHeader = (TextView) findViewById(R.id.txt_drug_side_header);

        // Title is the upper-cased name; with no name the activity keeps its default title.
        if (drug.name != null)
            setTitle(drug.name.toUpperCase());

        // visible is reset to GONE before each section so one section's result never carries into
        // the next.
        int visible = View.GONE;

        if (drug.parent != null && !drug.parent.isEmpty()) {
            // parent is shown with a prefix, e.g. parent "abc" gives "Known as abc".
            txtDrugOtherName.setText("Known as " + drug.parent);

            visible = View.VISIBLE;
        }

        txtDrugOtherName.setVisibility(visible);
        txtDrugOtherNameHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.about != null && !drug.about.isEmpty()) {
            txtDrugAbout.setText(drug.about);

            visible = View.VISIBLE;
        }

        txtDrugAbout.setVisibility(visible);
        txtDrugAboutHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.how != null && !drug.how.isEmpty()) {
            txtDrugHow.setText(drug.how);

            visible = View.VISIBLE;
        }

        txtDrugHow.setVisibility(visible);
        txtDrugHowHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.interaction != null && !drug.interaction.isEmpty()) {
            txtDrugInteraction.setText(drug.interaction);

            visible = View.VISIBLE;
        }

        txtDrugInteraction.setVisibility(visible);
        txtDrugInteractionHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.missed != null && !drug.missed.isEmpty()) {
            txtDrugMissed.setText(drug.missed);

            visible = View.VISIBLE;
        }

        txtDrugMissed.setVisibility(visible);
        txtDrugMissedHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.precaution != null && !drug.precaution.isEmpty()) {
            txtDrugPrecaution.setText(drug.precaution);

            visible = View.VISIBLE;
        }

        txtDrugPrecaution.setVisibility(visible);
        txtDrugPrecautionHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.storage != null && !drug.storage.isEmpty()) {
            txtDrugStorage.setText(drug.storage);

            visible = View.VISIBLE;
            txtDrugStorage.setVisibility(View.VISIBLE);
        } else {
            visible = View.GONE;
            txtDrugStorage.setVisibility(View.GONE);
        }

        txtDrugStorageHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.use != null && !drug.use.isEmpty()) {
            txtDrugUse.setText(drug.use);

            visible = View.VISIBLE;
            txtDrugUse.setVisibility(View.VISIBLE);
        } else {
            visible = View.GONE;
            txtDrugUse.setVisibility(View.GONE);
        }

        txtDrugUseHeader.setVisibility(visible);

        visible = View.GONE;

        if (drug.side != null && !drug.side.isEmpty()) {
            txtDrugSide.setText(drug.side);

            visible = View.VISIBLE;
            txtDrugSide.setVisibility(View.VISIBLE);
        } else {
            visible = View.GONE;
            txtDrugSide.setVisibility(View.GONE);
        }

        txtDrugSideHeader.setVisibility(visible);
    }

    /**
     * Without a change the result stays at its default, RESULT_CANCELED. This is also reached from
     * onCreate when the id is invalid, where both flags are still false.
     */
    @Override
    public void finish() {
        if (initialFavorite != favorite)
            setResult(Activity.RESULT_OK);

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to 0, which the check below treats as not found.
        drugId = intent.getIntExtra("drug_id", 0);

        if (drugId <= 0) {
            Toast.makeText(this, "Drug is not found.", Toast.LENGTH_SHORT).show();
            // The return is needed because finish only schedules closing; without it the
            // background load would still start.
            finish();
            return;
        }

        // Runs the database reads off the main thread; onPostExecute then updates the views on the
        // main thread.
        new AsyncTask<Void, Void, Drug>() {

            @Override
            protected final Drug doInBackground(Void... params) {
                DatabaseHelper databaseHelper = new DatabaseHelper(DrugDetailsActivity.this);
                // Until this task completes, favorite is still false, so the menu shows the like
                // item.
                favorite = databaseHelper.isFavorite("favorites", drugId);
                initialFavorite = favorite;

                databaseHelper.openReadOnly();
                // Only the first row is used. The id is read from column 0, so the table's first
                // column must be id; the other fields are read by column name.
                Cursor cursor = databaseHelper.db.rawQuery("SELECT * FROM drug where id = " + drugId + " order by name ASC", null);
                // With no matching row an empty Drug is returned, and showDrug then hides every
                // section.
                Drug drug = new Drug();
                if (cursor.moveToFirst()) {
                    drug.id = cursor.getInt(0);
                    drug.name = cursor.getString(cursor.getColumnIndex("name"));
                    drug.about = cursor.getString(cursor.getColumnIndex("about"));
                    drug.use = cursor.getString(cursor.getColumnIndex("use"));
                    drug.how = cursor.getString(cursor.getColumnIndex("how"));
                    drug.side = cursor.getString(cursor.getColumnIndex("side"));
                    drug.precaution = cursor.getString(cursor.getColumnIndex("precaution"));
                    drug.bookmark = cursor.getString(cursor.getColumnIndex("bookmark"));
                    drug.interaction = cursor.getString(cursor.getColumnIndex("interaction"));
                    drug.missed = cursor.getString(cursor.getColumnIndex("missed"));
                    drug.storage = cursor.getString(cursor.getColumnIndex("storage"));
                    drug.parent = cursor.getString(cursor.getColumnIndex("parent"));
                }
                // Both the cursor and the connection are closed here; only the Drug object leaves
                // the task.
                cursor.close();
                databaseHelper.db.close();
                return drug;
            }

            @Override
            protected final void onPostExecute(Drug drug) {
                if (drug != null) {
                    showDrug(drug);
                }

                // Rebuilds the menu so onPrepareOptionsMenu reflects the favorite flag just
                // loaded.
                invalidateOptionsMenu();
            }

        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drug_detail, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only like and unlike are handled here; any other item id goes to the superclass.
        int id = item.getItemId();
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        if (id == R.id.menu_like) {
            favorite = true;
        } else if (id == R.id.menu_unlike) {
            favorite = false;
        } else
            return super.onOptionsItemSelected(item);

        // The flag is saved right away, not on exit, and the menu is rebuilt so the opposite item
        // appears.
        databaseHelper.updateFavorite("favorites", drugId, favorite);
        invalidateOptionsMenu();

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of like and unlike is visible: like while the drug is not a favorite, unlike
        // while it is.
        menu.findItem(R.id.menu_like).setVisible(!favorite);
        menu.findItem(R.id.menu_unlike).setVisible(favorite);

        return super.onPrepareOptionsMenu(menu);
    }
}
