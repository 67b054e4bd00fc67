package com.fenvidor.puzzle.prince.link.util;

import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;
import com.fenvidor.puzzle.prince.link.adbridge.LevelBridge;
import com.fenvidor.puzzle.prince.link.service.ConfigRequest;

/**
 * The work of SyncService: the user tag and the level config.
 */
public class SyncManager {
    private static final SyncManager sInstance = new SyncManager();

    public static SyncManager getInstance() {
        return sInstance;
    }

    public void checkUpdates() {
        UnityPlayerActivity.queryUserTag(false);
    }

    /**
     * Requests the level config when forced or when none is cached.
     */
    public void startSync(boolean force) {
        if (force || new ConfigRequest(MyApplication.instance).getCached() == null) {
            LevelBridge.reqLevelCf();
        }
    }
}
