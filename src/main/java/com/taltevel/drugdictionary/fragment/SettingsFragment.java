/*
 * Sets up the settings screen, where each row is a text view and all their clicks go to one
 * onClick that tells them apart by comparing the clicked view with the stored fields. The font
 * size row shows a list of sizes and stores the matching theme in AppPrefs. It then calls
 * sendRestartBroadcast on the hosting BaseActivity. The other rows hand off to AppActions or open
 * the legal and about screens.
 */
package com.taltevel.drugdictionary.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevel.drugdictionary.R;
import com.taltevel.drugdictionary.activity.AboutlActivity;
import com.taltevel.drugdictionary.activity.BaseActivity;
import com.taltevel.drugdictionary.activity.LegalActivity;
import com.taltevel.drugdictionary.util.AppActions;
import com.taltevel.drugdictionary.util.AppPrefs;

public final class SettingsFragment extends Fragment implements View.OnClickListener {
    private TextView fontSizeView;
    private TextView moreAppView;
    private TextView ratingView;
    private TextView shareView;
    private TextView legalView;
    private TextView aboutView;

    /**
     * Runs after onCreateView, so getView returns the inflated fragment_setting layout whose rows
     * are looked up here.
     */
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        fontSizeView = (TextView) view
                .findViewById(R.id.txtSettingFontSize);
        moreAppView = (TextView) view.findViewById(R.id.txtSettingMoreApp);
        ratingView = (TextView) view.findViewById(R.id.txtSettingRating);
        shareView = (TextView) view.findViewById(R.id.txtSettingShare);
        legalView = (TextView) view.findViewById(R.id.txtSettingLegal);
        aboutView = (TextView) view.findViewById(R.id.txtSettingAbout);
        this.fontSizeView.setOnClickListener(this);
        this.moreAppView.setOnClickListener(this);
        this.ratingView.setOnClickListener(this);
        this.shareView.setOnClickListener(this);
        this.legalView.setOnClickListener(this);
        this.aboutView.setOnClickListener(this);
    }

    public final void onClick(View view) {
        // Views are compared by identity with the fields set in onActivityCreated, so clicks from
        // any other view do nothing.
        if (view == fontSizeView) {
            // Items map to themes by index in the checks below: 0 is TextSmall, 1 the plain
            // NoActionBar theme, 2 TextLarge and 3 TextXLarge.
            final String[] items = getResources().getStringArray(
                    R.array.list_font_size);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(R.string.title_select_font_size);
            builder.setItems(items,
                    new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog,
                                                  int which) {
                            // Each choice first compares with the stored theme and returns without
                            // a restart when it is already set. For example, picking index 2 while
                            // the plain theme is stored saves TextLarge and sends one restart
                            // broadcast.
                            if (which == 0) {
                                if (AppPrefs.getTheme() == R.style.AppTheme_NoActionBar_TextSmall) {
                                    return;
                                }
                                // getActivity is cast to BaseActivity, so this fragment must be
                                // hosted by one for the restart to be sent.
                                AppPrefs.setTheme(R.style.AppTheme_NoActionBar_TextSmall);
                                ((BaseActivity) getActivity())
                                        .sendRestartBroadcast();
                                return;
                            }
                            if (which == 1) {
                                if (AppPrefs.getTheme() == R.style.AppTheme_NoActionBar) {
                                    return;
                                }
                                AppPrefs.setTheme(R.style.AppTheme_NoActionBar);
                                ((BaseActivity) getActivity())
                                        .sendRestartBroadcast();
                                return;
                            }
                            if (which == 2) {
                                if (AppPrefs.getTheme() == R.style.AppTheme_NoActionBar_TextLarge) {
                                    return;
                                }
                                AppPrefs.setTheme(R.style.AppTheme_NoActionBar_TextLarge);
                                ((BaseActivity) getActivity())
                                        .sendRestartBroadcast();
                                return;
                            }
                            // The last choice folds both tests into one condition; any index above
                            // 3 does nothing.
                            if ((which == 3)
                                    && (AppPrefs.getTheme() != R.style.AppTheme_NoActionBar_TextXLarge)) {
                                AppPrefs.setTheme(R.style.AppTheme_NoActionBar_TextXLarge);
                                ((BaseActivity) getActivity())
                                        .sendRestartBroadcast();
                            }
                        }
                    });
            builder.create().show();
        } else if (view == moreAppView) {
            // The remaining rows pass the hosting activity to AppActions or start a screen; none
            // of them change stored settings here.
            AppActions.openMoreApps(getActivity());
        } else if (view == ratingView) {
            AppActions.rateApp(getActivity());
        } else if (view == shareView) {
            AppActions.shareApp(getActivity());
        } else if (view == legalView) {
            startActivity(new Intent(getActivity(), LegalActivity.class));
        } else if (view == aboutView) {
            startActivity(new Intent(getActivity(), AboutlActivity.class));
        }
    }

    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // The returned layout must contain all six txtSetting ids, since onActivityCreated looks
        // up each one and sets a click listener on it.
        return inflater.inflate(R.layout.fragment_setting,
                container, false);
    }
}
