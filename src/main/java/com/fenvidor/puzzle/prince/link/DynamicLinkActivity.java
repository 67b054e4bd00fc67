/*
 * Abstract base activity that, when created, reports to real-time analytics how it was launched,
 * then asks Firebase Dynamic Links whether the intent holds a pending link. It splits the intent's
 * string form on the package name plus the path separator. Each piece that mentions an intent
 * action is reported as a normal launch if it carries the launcher category, and as a deep link
 * otherwise. The Firebase lookup finishes asynchronously: on success it reports the link with the
 * stored last launch time, and on failure it reports the exception text. A static helper builds a
 * small JSON payload from the last launch time and a link.
 */
package com.fenvidor.puzzle.prince.link;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fw.basemodules.util.EncodeUtils;
import com.fw.basemodules.utils.AppPrefs;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().toString())) {
            String[] parts = getIntent().toString().split(getPackageName() + File.separator);
            for (String part : parts) {
                // Each piece that contains an action string sends one event, so a description that
                // repeats the package prefix can send more than one event.
                if (part.contains("android.intent.action")) {
                    if (part.contains("android.intent.category.LAUNCHER")) {
                        AnalyticsHelper.sendRealTimeEvents("fdl", "normal", part);
                    } else {
                        AnalyticsHelper.sendRealTimeEvents("fdl", "deeplink", part);
                    }
                }
            }

        }
        // getDynamicLink resolves asynchronously; the listener overloads that take an activity are
        // scoped to it and are removed when the activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // A null result means no dynamic link was found, so the success path
                        // reports nothing in that case.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        if (deepLink != null && !TextUtils.isEmpty(deepLink.toString())) {
                            // The event label is the full link text and the value is the last
                            // launch time from app preferences, as a decimal string.
                            AnalyticsHelper.sendRealTimeEvents("fdl", deepLink.toString(), String.valueOf(AppPrefs.getInstance(DynamicLinkActivity.this).getLastLaunchTime()));
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Falls back to the label "unknown" when the exception's string form is
                        // empty.
                        if (!TextUtils.isEmpty(e.toString())) {
                            AnalyticsHelper.sendRealTimeEvents("fdl", "exception", e.toString());
                        } else {
                            AnalyticsHelper.sendRealTimeEvents("fdl", "exception", "unknown");
                        }
                        //非正常状态情况
                    }
                });

    }

    /**
     * Builds a JSON object with three entries: the last launch time, the given link and the
     * constant 4, under keys that are decoded at call time. A JSONException is printed and the
     * entries put before it are kept, so the result can hold fewer than three entries.
     */
    private static String formatJson(Context context, String link) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EncodeUtils.decode("aW5zdGFsbA==", "utf8"), AppPrefs.getInstance(context).getLastLaunchTime());
            jsonObject.put(EncodeUtils.decode("bGluaw==", "utf8"), link);
            jsonObject.put(EncodeUtils.decode("dHlwZQ==", "utf8"), 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
