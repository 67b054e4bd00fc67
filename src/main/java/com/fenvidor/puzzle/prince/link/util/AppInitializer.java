/*
 * Runs the app's startup steps in order: CacheStore is initialized with the given context, then
 * the user group tag is queried with onlyIfMissing set to true.
 */
package com.fenvidor.puzzle.prince.link.util;

import android.content.Context;

import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;

import core.base.cache.CacheStore;

/**
 * The startup tasks of MyApplication.
 */
public class AppInitializer {
    private Context context;

    public AppInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        CacheStore.init(context);
        UnityPlayerActivity.queryUserTag(true);
    }
}
