/*
 * Loads a user group tag for a named group from a remote tag query. It stores the tag and its
 * realtime flag in player prefs, then registers the stored values with AnalyticsHelper. The static
 * refresh methods decide whether to start a load, depending on whether the group has ever been
 * stored. doInBackground fetches at most once per hour. onPostExecute persists a valid response
 * and then applies whatever tag is stored, so a cached tag is still used when no fetch happened.
 */
package com.fenvidor.puzzle.prince.link.remoteconfig;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fw.basemodules.task.BaseAsyncTask;
import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.analytics.UserGroupInfo;
import com.fenvidor.puzzle.prince.link.service.TagQueryRequest;
import com.fenvidor.puzzle.prince.link.util.PrefUtils;

import core.base.json.JsonMap;

import java.util.concurrent.Executors;

public class GroupConfigLoader extends BaseAsyncTask<Void, Void, JsonMap> {

    private String groupName;

    private GroupLoadCallback callback;

    public static void refresh(boolean onlyIfMissing, String groupName) {
        // Convenience overload that runs without a completion callback.
        refresh(onlyIfMissing, groupName, null);
    }

    /**
     * Loads the group tag when none has been stored yet (onlyIfMissing) or, otherwise, only when one has.
     */
    public static void refresh(boolean onlyIfMissing, String groupName, GroupLoadCallback callback) {
        // A stored update time of 0 means the group was never loaded. With a null application or
        // an empty group name nothing starts, so the callback never runs.
        if (null != MyApplication.instance && !TextUtils.isEmpty(groupName)) {
            long lastUpdateTime = PrefUtils.getLong(MyApplication.instance, PrefUtils.getUpdateTimeKey(groupName));

            if (onlyIfMissing) {
                if (0 == lastUpdateTime) {
                    // Each started load gets its own new cached thread pool.
                    new GroupConfigLoader(groupName, callback).executeOnExecutor(
                            Executors.newCachedThreadPool());
                }
            } else {
                if (0 != lastUpdateTime) {
                    new GroupConfigLoader(groupName, callback).executeOnExecutor(
                            Executors.newCachedThreadPool());
                }
            }
        }
    }

    public GroupConfigLoader(String groupName, GroupLoadCallback callback) {
        this.groupName = groupName;
        this.callback = callback;
    }

    @Override
    protected JsonMap doInBackground(Void... params) {
        if (null != MyApplication.instance && !TextUtils.isEmpty(groupName)) {
            long lastUpdateTime = PrefUtils.getLong(MyApplication.instance, PrefUtils.getUpdateTimeKey(groupName));

            // Query again at most once an hour
            if (System.currentTimeMillis() - lastUpdateTime > 60 * 60 * 1000) {
                // The response is cast to JsonMap. Example: if the last update was 30 minutes ago,
                // this is skipped and null is returned, and onPostExecute applies the cached tag.
                TagQueryRequest request = new TagQueryRequest(MyApplication.instance);
                return (JsonMap) request.fetch(groupName);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(JsonMap map) {
        if (null != MyApplication.instance && !TextUtils.isEmpty(groupName)) {
            if (null != map) {
                try {
                    JsonMap data = map.getMap("data");
                    // Missing "data" or an empty tag stores nothing; the cached tag is still
                    // applied below and the callback still runs.
                    String tag = null == data ? null : data.getString("tag");
                    if (!TextUtils.isEmpty(tag)) {
                        // realtime defaults to 0 when the response omits it.
                        int realTime = data.containsKey("realtime") ? data.getInt("realtime") : 0;

                        // The update time is written only for a non-empty tag, so a bad or empty
                        // response leaves it unchanged and the next refresh queries again.
                        PrefUtils.putLong(MyApplication.instance, PrefUtils.getUpdateTimeKey(groupName),
                                System.currentTimeMillis());

                        MyApplication.instance.getPlayerPrefs().edit()
                                .putString(PrefUtils.getTagKey(groupName), tag)
                                .putInt(PrefUtils.getRealTimeKey(groupName), realTime)
                                .apply();
                    }
                } catch (Exception e) {

                }
            }

            // Reads back from prefs rather than using the response directly, so the last stored
            // tag is applied whether or not this run fetched one.
            SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();

            String tag = prefs.getString(PrefUtils.getTagKey(groupName), null);
            int realTime = prefs.getInt(PrefUtils.getRealTimeKey(groupName), 0);
            if (!TextUtils.isEmpty(tag)) {
                AnalyticsHelper.GROUP_MAP.put(groupName, new UserGroupInfo(groupName, tag, realTime));
                AnalyticsHelper.REAL_TIME_MAP.put(groupName, realTime);
            }

            // Both analytics updates run even when no tag is stored for this group.
            AnalyticsHelper.checkRealTime();
            AnalyticsHelper.updateUserGroup();

            if (null != callback) {
                // Runs after the group maps have been updated, so the callback sees the applied
                // tag.
                callback.onGroupLoaded();
            }
        }
    }

    /**
     * Notified once a load finishes, whether or not a new tag arrived.
     */
    public interface GroupLoadCallback {
        public void onGroupLoaded();
    }
}
