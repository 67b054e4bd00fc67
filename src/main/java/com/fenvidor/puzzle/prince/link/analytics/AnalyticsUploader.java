package com.fenvidor.puzzle.prince.link.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.referrer.ReferrerStore;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.util.EncodeUtils;
import com.fenvidor.puzzle.prince.link.service.DeviceInfoHelper;
import com.fenvidor.puzzle.prince.link.util.PrefUtils;

import core.base.net.http.Response;
import core.base.net.http.StringParser;

/**
 * Reports to the server with the device header, as the requests in service/ do. Runs on the
 * caller's thread.
 */
public class AnalyticsUploader {

    public static void uploadOnline(Context context) {
        send(context, "stat/online", null);
    }

    /**
     * A null referrer takes the backed-up one. A referrer is uploaded once: nothing is sent when
     * there is none or it was already uploaded.
     */
    public static void uploadReferrer(Context context, String referrer) {
        if (referrer == null) {
            referrer = ReferrerStore.getReferrer(context);
        }
        if (TextUtils.isEmpty(referrer) || referrer.equals(PrefUtils.getString(context, "uploaded_referrer"))) {
            return;
        }
        if (send(context, "stat/referrer", referrer).getData() != null) {
            PrefUtils.putString(context, "uploaded_referrer", referrer);
        }
    }

    private static Response send(Context context, String path, String referrer) {
        RequestBuilder builder = RequestBuilder.create(context, ServerConfig.getInstance(context).getBaseUrl());
        builder.setParser(new StringParser());
        builder.addHeader(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{DeviceInfoHelper.buildDeviceInfoPayload(context)});
        builder.setPath(path);
        if (referrer != null) {
            builder.addParam("referrer", referrer);
        }
        return builder.execute();
    }
}
