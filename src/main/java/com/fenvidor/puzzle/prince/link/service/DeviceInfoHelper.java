/*
 * Builds the header value sent by every request in this package. It gathers device, app, storage,
 * network, locale, referrer and identity fields into a JSONObject. The JSON is packed with
 * PayloadUtils, shifted by 15 with TextCipher, and its bytes are encoded with EncodeUtils.
 * Identity comes from CuEBR when it returns a user id; otherwise it comes from DeviceUtils and
 * DeviceProfile. Any exception yields the literal string "null" as the header value.
 */
package com.fenvidor.puzzle.prince.link.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.channel.ChannelUtils;
import com.fw.basemodules.ptoer.CuEBR;
import com.fw.basemodules.referrer.ReferrerStore;
import com.fw.basemodules.util.DeviceProfile;
import com.fw.basemodules.util.DeviceUtils;
import com.fw.basemodules.util.EncodeUtils;
import com.fw.basemodules.util.PayloadUtils;
import com.fw.basemodules.util.TextCipher;
import com.fenvidor.puzzle.prince.link.analytics.AnalyticsHelper;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfoHelper {
    public static String buildDeviceInfoPayload(Context context) {
        String header;
        try {
            String[] useridAndToken = CuEBR.getIdAndToken(context);
            // The array is read as [id, token]. An empty id switches both "gd" and "ss" to
            // device-level sources.
            boolean noUserId = TextUtils.isEmpty(useridAndToken[0]);
            String gdid = "";
            if (noUserId) {
                gdid = DeviceUtils.getGdid(context);
            } else {
                gdid = useridAndToken[0];
            }
            JSONObject obj = new JSONObject();
            String deviceId = DeviceUtils.getDeviceId(context);
            obj.put("sv", Build.VERSION.SDK_INT); //systemVersion (int)
            obj.put("de", Build.MODEL);     //deviceModel (string)
            obj.put("ud", deviceId);        //udid
            obj.put("cn", ChannelUtils.getChannel(context));        //channelNumber
            obj.put("cv", DeviceUtils.getVersionCode(context)); //clientVersion
            // The ad id is sent only when gdid is empty; otherwise the field is "".
            obj.put("ad", TextUtils.isEmpty(gdid) ? DeviceUtils.getAdId(context) : "");  //adid
            obj.put("gd", gdid);  //gdid
            obj.put("nt", DeviceUtils.getNetworkType(context));  //networkType
            obj.put("it", getTotalStorageBytes(context));  //internalTotal (long)
            obj.put("li", getAvailableStorageBytes(context));  //leftInternal (long)
            obj.put("hf", PayloadUtils.isEnabled(context) ? 1 : 0);
            obj.put("iv", DeviceProfile.getInstance(context).getInternalVersion());  //internalVersion
            obj.put("hl", Locale.getDefault().toString());  //hostLanguage (string)

            String referrerInfo = ReferrerStore.getReferrer(context);
            // "rs" and "ss" are always present, as "" when missing, so the payload keeps the same
            // keys.
            if (!TextUtils.isEmpty(referrerInfo)) {
                obj.put("rs", referrerInfo);
            } else {
                obj.put("rs", "");
            }

            String token = "";
            if (noUserId) {
                token = getDeviceToken(context);
            } else {
                token = useridAndToken[1];
            }
            if (!TextUtils.isEmpty(token)) {
                obj.put("ss", token);
            } else {
                obj.put("ss", "");
            }

            // Read from a static field, so "tags" reflects whatever group JSON was last set; the
            // key is left out when that JSON is null or empty.
            if (AnalyticsHelper.mUserGroupJson != null && AnalyticsHelper.mUserGroupJson.length() > 0) {
                obj.put("tags", AnalyticsHelper.mUserGroupJson);
            }

            // Order matters: pack first, then shift by +15, then encode the bytes. The request
            // classes undo the shift with -15 on reply bodies.
            header = EncodeUtils.encode(TextCipher.transform(PayloadUtils.pack(obj.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // The four-letter string "null" is sent, not a Java null, so callers always get a
            // header value.
            header = "null";
        }
        return header;
    }

    /**
     * 获取手机内部总的存储空间
     */
    public static long getTotalStorageBytes(Context ctx) {
        return DeviceProfile.getInstance(ctx).getTotalStorageBytes();
    }

    /**
     * 获取手机内部空闲空间
     */
    public static long getAvailableStorageBytes(Context ctx) {
        return DeviceProfile.getInstance(ctx).getAvailableStorageBytes();
    }

    /**
     * 获取设备令牌
     */
    public static String getDeviceToken(Context ctx) {
        return DeviceProfile.getInstance(ctx).getToken();
    }
}
