/*
 * Screen that shows privacy policy text, read from the app's assets, in the activity_legal layout.
 */
package com.taltevel.drugdictionary.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.util.AppActions;

public class LegalActivity extends BaseActivity {

    public LegalActivity() {
        this.layoutId = R.layout.activity_legal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, since it sets the content view that findViewById
        // searches.
        super.onCreate(savedInstanceState);

        TextView txtContent = (TextView) findViewById(R.id.txt_content);

        txtContent.setText(AppActions.readAssetText(this, "kury_privacy_policy.txt"));
    }
}
