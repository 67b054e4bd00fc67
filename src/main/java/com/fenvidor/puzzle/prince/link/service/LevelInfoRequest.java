/*
 * Downloads one level's data and tracks a version per level. request parses the level number from
 * the first extra, logs an analytics event, and queries SERVICE_PATH with "lev" and the stored
 * "vid". parseLevelInfoResponse shifts the body back and reads its "data" object. Only when that
 * object has a non-empty vid does it store the version and time, cache the LevelInfo for a year,
 * and notify the Unity object GameMaster(Clone). currentLevel is set in request and read during
 * parsing, so both must run in that order on the same instance.
 */
package com.fenvidor.puzzle.prince.link.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.util.EncodeUtils;
import com.fw.basemodules.util.TextCipher;
import com.unity3d.player.UnityPlayer;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.model.LevelModels.LevelInfo;
import com.fenvidor.puzzle.prince.link.util.PrefUtils;

import core.base.cache.Cache;
import core.base.cache.CacheStore;
import core.base.json.JsonMap;
import core.base.net.http.Response;
import core.base.net.http.StringParser;

public class LevelInfoRequest extends BaseRequest {

    public static final String SERVICE_PATH = EncodeUtils.decode("Y29udC9sZXZjb250", "utf8");

    /**
     * Shared between request and parse; it must hold the level that was asked for when the reply
     * is parsed.
     */
    private int currentLevel = 1;

    @Override
    protected Object loadCache(Cache cache, String key, String[] extras) {
        return parseCachedLevelInfo(cache, key, extras);
    }

    @Override
    protected Object parseResponse(Response result, String url, String[] extras) {
        return parseLevelInfoResponse(result, url, extras);
    }

    public LevelInfoRequest(Context context) {
        super(context, SERVICE_PATH);
    }

    protected LevelInfo parseCachedLevelInfo(Cache cache, String key, String... extras) {
        return cache.read(LevelInfo.class);
    }

    /**
     * Requests the level given as first extra param; {@code vid} is the cached version of that level,
     * or "0" once the cached version is older than a year.
     */
    @Override
    protected Response request(String url, String serviceName, String... extraParams) {
        try {
            // A missing or non-numeric first extra falls back to level 1; for example "abc" or an
            // empty array both give 1.
            currentLevel = Integer.parseInt(extraParams[0]);
        } catch (Exception e) {
            currentLevel = 1;
        }
        // Logged before the network call, so it counts queries that may never receive data.
        AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(currentLevel), "android_query_data");

        //创建请求
        RequestBuilder requestBuilder = RequestBuilder.create(context, ServerConfig.getInstance(context).getBaseUrl());
        requestBuilder.setParser(new StringParser());
        requestBuilder.addHeader(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{DeviceInfoHelper.buildDeviceInfoPayload(context)});
        // Keys are per level: level 7 reads "lvl_version_id7" and "lvl_version_time7".
        String vid = PrefUtils.getString(context, "lvl_version_id" + currentLevel);
        //查询该关卡的缓存，是否需要更新
        if (System.currentTimeMillis() - PrefUtils.getLong(context, "lvl_version_time" + currentLevel) > 31536000000l) {
            // Example: data saved at time T and requested at T plus 366 days sends vid "0" instead
            // of the stored one.
            vid = "0";
        }

        return requestBuilder.setPath(serviceName).addParam("vid", vid).addParam("lev", currentLevel).execute();
    }

    protected LevelInfo parseLevelInfoResponse(Response result, String url, String... extras) {
        try {
            if (result != null && result.getData() != null) {
                String body = (String) result.getData();
                if (!TextUtils.isEmpty(body)) {
                    body = TextCipher.transform(body, -15);

                    JsonMap json = new JsonMap(body);
                    // A reply without "data", or with an empty vid, returns null and leaves the
                    // prefs and cache untouched.
                    JsonMap contentJson = json.getMap("data");
                    if (contentJson != null) {
                        String vid = contentJson.getString("vid");
                        if (!TextUtils.isEmpty(vid)) {
                            // Logged only when a usable vid arrives, which pairs it with the query
                            // event above.
                            AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(currentLevel), "android_received_data");
                            PrefUtils.putString(context, "lvl_version_id" + currentLevel, vid);
                            // isTestLevel reads the latest version, of whichever level.
                            PrefUtils.putString(context, "lvl_version_id", vid);
                            // The timestamp drives the one-year check in request.
                            PrefUtils.putLong(context, "lvl_version_time" + currentLevel, System.currentTimeMillis());

                            LevelInfo info = new LevelInfo();
                            info.setJson(contentJson.toString());
                            // Cached with the URL and extras as key for one year;
                            // parseCachedLevelInfo reads LevelInfo back through the same cache.
                            CacheStore.save("temp", 31536000000l, info, url, extras);

                            // Sent only after the prefs and cache writes, carrying the level
                            // number as the message argument.
                            UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnLevelInfoUpdate", String.valueOf(currentLevel));

                            return info;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // a malformed response yields no data
        }
        return null;
    }
}
