/*
 * Sets Firebase Remote Config defaults, then fetches remote values and activates them when the
 * fetch succeeds.
 */
package com.miribex.xmirror.rate;

import android.app.Activity;

import com.miribex.xmirror.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigHelper {
    /**
     * Loads the defaults from the XML resource; they are the values returned until a fetched set
     * is activated.
     */
    public static void initRemoteConfig() {
        final FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
        instance.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
        instance.setDefaults(R.xml.remote_config_defaults);
    }

    // In developer mode the cache is bypassed, otherwise fetched values are cached for an hour
    public static void fetchRemoteConfig(Activity activity, final FirebaseRemoteConfig config) {
        config.fetch(config.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : 3600L).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A failed fetch leaves the active values as they were. The listener is registered
                // with the activity, so it is scoped to that activity's lifecycle.
                if (task.isSuccessful()) {
                    config.activateFetched();
                }
            }
        });
    }

}
