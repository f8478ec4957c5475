/*
 * Home screen with a navigation drawer that swaps the search, favorites and settings fragments in
 * one container and triggers the share and feedback actions. onCreate loads prefs and ad config
 * before BaseActivity builds the layout. It then prepares the database in the background behind a
 * progress dialog, stores a device id once, and sends or requests the push token. Finally it
 * starts a remote-config fetch whose defaults are the current ad settings. A more_app extra, on
 * first launch or on a later intent, opens the app list or one named app, and Back asks whether to
 * exit or look at more apps.
 */
package com.taltevel.drugdictionary.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.database.DatabaseHelper;
import com.taltevel.drugdictionary.firebase.config.RemoteConfigListener;
import com.taltevel.drugdictionary.firebase.config.RemoteConfigManager;
import com.taltevel.drugdictionary.firebase.token.TokenUploader;
import com.taltevel.drugdictionary.fragment.FavoritesFragment;
import com.taltevel.drugdictionary.fragment.SearchFragment;
import com.taltevel.drugdictionary.fragment.SettingsFragment;
import com.taltevel.drugdictionary.util.AdsConfig;
import com.taltevel.drugdictionary.util.AppActions;
import com.taltevel.drugdictionary.util.AppPrefs;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Fragment last placed in fragment_container; it decides whether a drawer choice replaces the
     * content or only closes the drawer. It is a plain field, so after recreation it is null.
     */
    Fragment currentFragment;

    public MainActivity() {
        this.layoutId = R.layout.activity_main;
    }

    /**
     * The value "KURY" opens the general app list; any other non-empty value is passed to
     * openMoreApp as is, and null or empty does nothing.
     */
    private void handleExtraAction(String moreApp) {
        if (moreApp == null || moreApp.isEmpty())
            return;

        if ("KURY".equals(moreApp)) {
            AppActions.openMoreApps(this);
        } else
            AppActions.openMoreApp(this, moreApp);
    }

    /**
     * Replaces the content with a new SearchFragment unless one is already current, in which case
     * it only closes the drawer. When currentFragment is null, as on first launch or after
     * recreation, it always replaces.
     */
    private void showDrugList() {
        if (currentFragment != null) {
            if (currentFragment instanceof SearchFragment) {
                drawerLayout.closeDrawers();
            } else {
                currentFragment = new SearchFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
            }
        } else {
            currentFragment = new SearchFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
        }
    }

    /**
     * Drug, favorites and settings follow the same rule as showDrugList: a new fragment is placed
     * only when the current one is of another type. Share and send leave the content alone. The
     * drawer is closed after every choice, and returning true marks the item as selected.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_drug) {
            showDrugList();

        } else if (id == R.id.nav_favorite) {
            if (currentFragment == null) {
                currentFragment = new FavoritesFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
            } else {
                if (!(currentFragment instanceof FavoritesFragment)) {
                    currentFragment = new FavoritesFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();

                } else {
                    drawerLayout.closeDrawers();
                }
            }

        } else if (id == R.id.nav_settings) {
            if (currentFragment == null) {
                currentFragment = new SettingsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
            } else {
                if (!(currentFragment instanceof SettingsFragment)) {
                    currentFragment = new SettingsFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
                } else {
                    drawerLayout.closeDrawers();
                }
            }

        } else if (id == R.id.nav_share) {
            AppActions.shareApp(this);

        } else if (id == R.id.nav_send) {
            AppActions.sendFeedback(this);
        }

        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * Back never closes the screen directly. It shows a dialog where "More App" opens the app list
     * and then finishes, and "Exit" just finishes. Dismissing the dialog without a choice keeps
     * the activity open.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(builder.getContext().getText(R.string.app_name));
        builder.setMessage("Do you want to use another application?");
        builder.setPositiveButton("More App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppActions.openMoreApps(MainActivity.this);

                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * The toggle is told about configuration changes so its drawer indicator stays consistent with
     * the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both must run before super.onCreate, since BaseActivity.onCreate reads the theme from
        // AppPrefs and the ad settings from AdsConfig.
        AppPrefs.init(this);
        AdsConfig.loadConfigs();
        super.onCreate(savedInstanceState);

        // Firebase is initialized before the token and remote-config calls further down.
        FirebaseApp.initializeApp(this);

        String moreApp = getIntent().getStringExtra("more_app");
        handleExtraAction(moreApp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar button to the drawer; syncState sets its icon for the
        // drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Only the DatabaseHelper constructor's work is needed here and the instance is not kept.
        // It runs off the main thread while a non-cancelable dialog keeps the user waiting.
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            protected final Void doInBackground(Void... params) {
                new DatabaseHelper(MainActivity.this);
                return null;
            }

            @Override
            protected final void onPostExecute(Void result) {
                progressDialog.dismiss();

                super.onPostExecute(result);
            }

            @Override
            protected final void onPreExecute() {
                // The dialog is created in onPreExecute on the main thread, so it exists before
                // onPostExecute dismisses it.
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage("Initial data...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                super.onPreExecute();
            }
        }.execute();

        LoaderManager.LoaderCallbacks<String> callbacks = new LoaderManager.LoaderCallbacks<String>() {

            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                return new Loader<String>(MainActivity.this) {

                };
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String data) {
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
            }
        };

        getSupportLoaderManager().initLoader(0, null, callbacks);

        // On recreation the fragment manager restores the previous fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showDrugList();
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        // save device id
        if (AppPrefs.instance.getDeviceId().isEmpty()) {
            // The device id is stored once. If readDeviceId returns null, nothing is saved and the
            // lookup repeats on the next launch.
            String deviceId = AppActions.readDeviceId(this);
            if (deviceId != null) {
                AppPrefs.instance.prefs.edit().putString("sp.settings.device_id", deviceId).apply();
            }
        }

        // get last token id
        String tokenId = AppPrefs.instance.prefs.getString("sp.settings.fcm_token_id", "");

        // With no stored token, getToken is called only for its effect on Firebase and its return
        // value is ignored. With a stored token, the token is uploaded again only when a device id
        // exists and the sent flag in prefs is still false.
        if (tokenId == null || tokenId.isEmpty()) {
            FirebaseInstanceId.getInstance().getToken();

        } else { // if not empty, send token again
            String deviceId = AppPrefs.instance.getDeviceId();

            if (!deviceId.isEmpty() && !AppPrefs.instance.prefs.getBoolean("sp.settings.fcm_token_id.is_sent", false)) {
                new TokenUploader().sendToken(this, deviceId, tokenId);
            }
        }

        RemoteConfigManager remoteConfigManager = new RemoteConfigManager(this);
        // The manager is given the shared FirebaseRemoteConfig instance before settings, defaults
        // and the fetch are applied to it.
        remoteConfigManager.remoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode is on, which makes cacheExpiration below 0, so each launch fetches fresh
        // values instead of using a cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        remoteConfigManager.remoteConfig.setConfigSettings(configSettings);

        // Defaults come from the current AdsConfig values, so keys absent on the server keep the
        // local ad settings.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("is_google", AdsConfig.isGoogle);
        defaults.put("fan_banner", AdsConfig.fanBanner);
        defaults.put("fan_inters", AdsConfig.fanInters);
        defaults.put("admob_banner", AdsConfig.admobBanner);
        defaults.put("admob_inters", AdsConfig.admobInters);
        remoteConfigManager.remoteConfig.setDefaults(defaults);

        // no caching in developer mode, one hour otherwise
        long cacheExpiration = remoteConfigManager.remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : 3600L;
        // Because the listener is bound to the activity, it is removed if the activity stops
        // before the fetch completes; RemoteConfigListener handles the result.
        remoteConfigManager.remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(remoteConfigManager.activity, new RemoteConfigListener(remoteConfigManager));
    }

    // more app
    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a more_app extra when an existing instance receives a new intent instead of
        // being created.
        super.onNewIntent(intent);

        String moreApp = intent.getStringExtra("more_app");
        handleExtraAction(moreApp);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after restore makes the toggle icon match a drawer that was left open before
        // recreation.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }
}
