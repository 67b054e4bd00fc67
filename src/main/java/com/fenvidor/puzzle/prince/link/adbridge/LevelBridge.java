/*
 * Static helpers the Unity side uses for level data: background fetches of a config and of
 * per-level info, a read of cached level info, and checks on a stored version string and on the
 * config's level_replace rule. The config lands on
 * UnityPlayerActivity.sPlayerActivity.mConfigString, so isReplaceLevel only sees it once
 * reqLevelCf has finished while that activity exists. getLevelData reads only through
 * LevelInfoRequest.getCached.
 */
package com.fenvidor.puzzle.prince.link.adbridge;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.task.BaseAsyncTask;
import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.UnityPlayerActivity;
import com.fenvidor.puzzle.prince.link.model.ConfigModels.ConfigData;
import com.fenvidor.puzzle.prince.link.model.LevelModels.LevelInfo;
import com.fenvidor.puzzle.prince.link.service.ConfigRequest;
import com.fenvidor.puzzle.prince.link.service.LevelInfoRequest;
import com.fenvidor.puzzle.prince.link.util.PrefUtils;

import org.json.JSONObject;

public class LevelBridge {

    /**
     * Fetches the level config in the background and hands its JSON to the Unity activity, where
     * isReplaceLevel reads it.
     */
    public static void reqLevelCf() {
        new BaseAsyncTask<Void, Void, ConfigData>() {
            @Override
            protected ConfigData doInBackground(Void... params) {
                return (ConfigData) new ConfigRequest(LevelBridge.getContext()).fetch();
            }

            @Override
            protected void onPostExecute(ConfigData config) {
                // Skipped when the fetch returned null or the activity is gone, which leaves any
                // earlier config in place.
                if (config != null && UnityPlayerActivity.sPlayerActivity != null) {
                    UnityPlayerActivity.sPlayerActivity.mConfigString = config.getJson();
                }
            }
        }.execute();
    }

    /**
     * The task has no onPostExecute, so the fetched LevelInfo is not passed on from here.
     */
    public static void requestLevelData(final int levelId) {
        new BaseAsyncTask<Void, Void, LevelInfo>() {
            @Override
            protected LevelInfo doInBackground(Void... params) {
                return (LevelInfo) new LevelInfoRequest(LevelBridge.getContext()).fetch(String.valueOf(levelId));
            }

        }.execute();
    }

    /**
     * Looks up the cached entry keyed by the level id as a decimal string; returns an empty string
     * when there is none.
     */
    public static String getLevelData(int lvid) {
        LevelInfo levelInfo = (LevelInfo) new LevelInfoRequest(getContext()).getCached(String.valueOf(lvid));
        if (levelInfo != null) {
            return levelInfo.getData();
        }

        return "";
    }

    /**
     * True when the stored lvl_version_id contains a "t" in either case, for example "T12" or
     * "1t"; false when the value is absent or empty.
     */
    public static boolean isTestLevel() {
        String strVer = PrefUtils.getString(getContext(), "lvl_version_id");
        return !TextUtils.isEmpty(strVer) && strVer.toLowerCase().contains("t");
    }

    /**
     * Example: enable 1, start_level 10, interval 5 and remainder 2 make levels 12, 17 and 22
     * replaced, but not level 7. A missing activity, a missing or malformed config, or an interval
     * of 0 all give false, because the catch swallows null and parse errors.
     */
    public static boolean isReplaceLevel(int levelId) {
        boolean replaceLevel = false;
        try {
            final String conf = UnityPlayerActivity.sPlayerActivity.mConfigString;
            JSONObject jsonObject = new JSONObject(conf);
            JSONObject levelReplace = jsonObject.optJSONObject("level_replace");
            if (levelReplace != null) {
                int enable = levelReplace.optInt("enable");

                // Missing keys default to 0, so without start_level every level from 0 upward can
                // qualify.
                int startLevel = levelReplace.optInt("start_level", 0);
                int interval = levelReplace.optInt("interval", 0);
                int remainder = levelReplace.optInt("remainder", 0);
                if (enable > 0 && interval > 0 && levelId >= startLevel && levelId % interval == remainder) {
                    replaceLevel = true;
                }

            }
        } catch (Exception e) {

        }


        return replaceLevel;
    }

    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }

    public static String getLevelInfo(int chapter, int levelInChapter, int totalLevel) {
        return "";
    }
}
