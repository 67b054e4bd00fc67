/*
 * Hosts the Unity player as the activity's whole content view and keeps two static handles:
 * sPlayerActivity points at the live instance and mIsRunning tells whether it is between onResume
 * and onPause. onCreate copies any cached config JSON into mConfigString before it builds the
 * player. onCreate and onNewIntent both pass their intent through the same notification check, so
 * a notification launch is reported whether it creates the activity or reaches one that already
 * exists.
 */
package com.fenvidor.puzzle.prince.link;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.prince.link.model.ConfigModels.ConfigData;
import com.fenvidor.puzzle.prince.link.notification.UserNotificationManager;
import com.fenvidor.puzzle.prince.link.remoteconfig.GroupConfigLoader;
import com.fenvidor.puzzle.prince.link.service.ConfigRequest;

/**
 * The launcher activity: shows the Unity player, keeps the level config for the bridges and
 * reports launches from the notification.
 */
public class UnityPlayerActivity extends DynamicLinkActivity {

    /**
     * createIntentFromNtf writes these extra keys and handleNotificationIntent reads them back, so
     * the two must match.
     */
    private static final String EXTRA_NTF_TYPE = "ntf_type";
    private static final String EXTRA_NTF_EXTRA = "ntf_extra";
    private static final String USER_GROUP = "user_group";

    public static UnityPlayerActivity sPlayerActivity;
    public static boolean mIsRunning = false;

    /**
     * The cached config JSON, replaced by each LevelBridge.reqLevelCf result.
     */
    public String mConfigString;

    private UnityPlayer mUnityPlayer;

    public static Intent createIntentFromNtf(Context context, int type, int extra) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_NTF_TYPE, type);
        intent.putExtra(EXTRA_NTF_EXTRA, extra);
        return intent;
    }

    public static void queryUserTag(boolean onlyIfMissing) {
        GroupConfigLoader.refresh(onlyIfMissing, USER_GROUP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPlayerActivity = this;
        // With no cached config, mConfigString stays null until a later config result replaces it.
        ConfigData config = (ConfigData) new ConfigRequest(this).getCached();
        if (config != null) {
            mConfigString = config.getJson();
        }
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        handleNotificationIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newest launch intent instead of the one that
        // created the activity.
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    private void handleNotificationIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_NTF_TYPE)) {
            UserNotificationManager.launchFromNotification(intent.getIntExtra(EXTRA_NTF_TYPE, -1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    protected void onDestroy() {
        // The handle is cleared only while it still points at this instance, so a newer activity
        // created before this one is destroyed keeps its reference.
        if (sPlayerActivity == this) {
            sPlayerActivity = null;
        }
        super.onDestroy();
    }
}
