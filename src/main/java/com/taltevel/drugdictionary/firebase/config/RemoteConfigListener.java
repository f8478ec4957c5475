/*
 * Handles the end of a Remote Config fetch: on success it activates the fetched values and passes
 * them to AdsConfig, which updates and caches the ad settings. A failed fetch leaves the earlier
 * settings in place.
 */
package com.taltevel.drugdictionary.firebase.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taltevel.drugdictionary.util.AdsConfig;

/**
 * Remote Config fetch 완료 리스너
 */
public final class RemoteConfigListener implements OnCompleteListener<Void> {

    final RemoteConfigManager manager;

    public RemoteConfigListener(RemoteConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            // manager.remoteConfig must be assigned before the fetch completes, since it is read
            // here.
            manager.remoteConfig.activateFetched();
            // 광고 설정 변경
            AdsConfig.applyRemoteConfig(manager.remoteConfig);
        }
    }
}
