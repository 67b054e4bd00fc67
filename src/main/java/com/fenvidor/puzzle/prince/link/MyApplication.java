/*
 * Sets up the app process at startup and then reacts to events from a shared event bus. onCreate
 * starts crash reporting, publishes the instance in a static field, runs startup tasks, starts a
 * sync service and registers for bus events. The event handlers decide whether to show a
 * notification, forward an update to the Unity game, or re-request level configuration. The static
 * field must be set before createHttpClient or the cache condition runs, since both read it.
 */
package com.fenvidor.puzzle.prince.link;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.fw.basemodules.ad.notify.event.NotifyTaskEvent;
import com.fw.basemodules.ad.notify.model.NotifyTask;
import com.fw.basemodules.event.LevelConfigEvent;
import com.fw.basemodules.event.ReUpdateEvent;
import com.fw.basemodules.event.UserTagEvent;
import com.fw.basemodules.util.TimeUtil;
import com.unity3d.player.UnityPlayer;
import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;
import com.fenvidor.puzzle.prince.link.api.interceptor.CacheInterceptorBuilder;
import com.fenvidor.puzzle.prince.link.api.interceptor.HeaderInterceptor;
import com.fenvidor.puzzle.prince.link.adbridge.LevelBridge;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;
import com.fenvidor.puzzle.prince.link.notification.UserNotificationManager;
import com.fenvidor.puzzle.prince.link.service.SyncService;
import com.fenvidor.puzzle.prince.link.util.AppInitializer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    /**
     * Set in onCreate and null until then, so the static helpers below that read it must not run
     * earlier.
     */
    public static MyApplication instance;

    /**
     * Passes each request straight through the chain and returns its response unchanged.
     */
    private static final Interceptor timingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            return response;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // Assigned before the startup tasks and the service start, so code they trigger can
        // already reach the application through this field.
        instance = this;
        initStartupTasks();
        startSyncService();

        AnalyticsHelper.getInstance(this);
        // Registering makes the bus deliver posted events to the onEventMainThread handlers below,
        // on the main thread.
        EventBus.getDefault().register(this);

        UserNotificationManager.Init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded.
        MultiDex.install(this);
    }


    private void initStartupTasks() {
        new AppInitializer(this).init();
    }

    private void startSyncService() {
        startService(new Intent(this, SyncService.class));
    }

    /**
     * A task inside quiet hours is marked skipped. Otherwise, with notifications on,
     * shouldShowNotification decides whether the task is marked shown or skipped. When
     * notifications are off or the task is null, the task is left unmarked.
     */
    public void onEventMainThread(NotifyTaskEvent event) {
        if (event == null) return;

        // 现在正在安静时间，直接结束
        if(event.task != null && isWithinQuietHours(event.task)) {
            event.task.markSkipped();
        } else {
            UserNotificationManager.Init();
            if(UserNotificationManager.isNotificationOn() && event.task != null){
                if(UserNotificationManager.
                        shouldShowNotification(this,
                                event.task.getNotifyStart(),
                                event.task.getNotifyEnd(),
                                event.task.getNotifyInterval())){
                    int type = UserNotificationManager.getNtfType();
                    UserNotificationManager.showNtfOfType(type);
                    AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(type), "show");
                    event.task.markShown();
                } else {
                    event.task.markSkipped();
                }
            }
        }

    }

    /**
     * Returns true only when start < end and start <= time < end. A window whose start is at or
     * after its end (for example start 22, end 6) never counts as quiet. With start 8 and end 10,
     * time 9 is quiet and time 10 is not.
     */
    private boolean isWithinQuietHours(NotifyTask task){
        int time = TimeUtil.getTimeOfDay(System.currentTimeMillis());
        int start = task.getQuietStart();
        int end = task.getQuietEnd();
        if(start >= end) return false;
        else {
            if (time >= start && time < end) return true;
            else return false;
        }
    }


    public SharedPreferences getPlayerPrefs()
    {
        // The file name is the package name followed by .v2.playerprefs, opened in private mode.
        return getSharedPreferences(this.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }


    public void onEventMainThread(ReUpdateEvent event) {
        if (event == null) return;
        // Forwards the update to the Unity object named GameMaster(Clone) by calling its
        // OnReUpdate method with no payload.
        UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnReUpdate", "");
    }

    public void onEventMainThread(UserTagEvent event) {
        if (event == null) return;
        UnityPlayerActivity.queryUserTag(true);
        // The user tag is queried before level configuration is requested.
        LevelBridge.reqLevelCf();
    }

    public void onEventMainThread(LevelConfigEvent event) {
        if (event == null) return;
        // Level configuration is re-requested only when the event reports a change.
        if(event.changed) LevelBridge.reqLevelCf();
    }

    /**
     * Caching applies only while an active network exists and is available. It reads instance, so
     * onCreate must have run first.
     */
    private static final CacheInterceptorBuilder.CacheCondition CONDITION=new CacheInterceptorBuilder.CacheCondition() {
        @Override
        public boolean isCacheable() {
            ConnectivityManager cm =(ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info =cm.getActiveNetworkInfo();
            return info !=null && info.isAvailable();
        }
    };

    /**
     * Each call builds a new client. Responses are cached for up to 30 minutes under CONDITION,
     * reads time out after 10 seconds and connects after 5 seconds, and a header interceptor is
     * added. The disk cache lives in the .cache folder of the app cache directory.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder finalBuilder =CacheInterceptorBuilder.create(new OkHttpClient.Builder())
                .maxAge(30L, TimeUnit.MINUTES)
                .setCondition(CONDITION)
                .build();
        File cacheFile =new File(instance.getCacheDir(), ".cache");
        // 1024 * 1024 * 10 = 10485760 bytes, the largest size OkHttp lets this cache reach.
        Cache cache = new Cache(cacheFile, 1024 *1024 *10);

        finalBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS)
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor(instance.getApplicationContext()));
        finalBuilder.cache(cache);
        return finalBuilder.build();
    }
}
