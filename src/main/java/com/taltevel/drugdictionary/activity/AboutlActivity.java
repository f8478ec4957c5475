/*
 * Screen that shows the shared activity_legal layout through BaseActivity's setup.
 */
package com.taltevel.drugdictionary.activity;

import com.taltevel.drugdictionary.R;

public class AboutlActivity extends BaseActivity {

    public AboutlActivity() {
        this.layoutId = R.layout.activity_legal;
    }
}
