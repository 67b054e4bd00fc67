/*
 * OkHttp interceptor that adds one header to every request; its value is an encoded bundle of
 * device and app details. buildParams collects SDK level, model, device id, channel, version code,
 * network type, install and last launch times, locale, referrer, and an id and token into a JSON
 * object, then packs, transforms and encodes it. The id and token come from CuEBR.getIdAndToken
 * when its first entry is non-empty, and otherwise from a fallback id and the stored device token.
 * Any exception during building makes the header value the text "null", and the request still
 * proceeds.
 */
package com.fenvidor.puzzle.prince.link.api.interceptor;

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
import com.fw.basemodules.utils.AppPrefs;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HeaderInterceptor implements Interceptor {
    Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // The URL is rebuilt unchanged, so the header is the only difference from the original
        // request.
        HttpUrl.Builder requestUrlBuilder = original.url().newBuilder();

        // Built fresh for each request, so values such as the network type reflect the current
        // state.
        String headStr = buildParams(context);
        Request.Builder requestBuilder = original.newBuilder()
                .header(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), headStr)
                .url(requestUrlBuilder.build());

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    private static String buildParams(Context context) {
        try {
            // Expects an array of at least two entries; a null or shorter result ends in the
            // catch.
            String[] useridAndToken = CuEBR.getIdAndToken(context);
            // True when the user id is empty. In that case "gd" takes the fallback id and "ss"
            // takes the stored device token; otherwise they take the user id and its token.
            boolean noUserId = TextUtils.isEmpty(useridAndToken[0]);
            JSONObject jsonObject = new JSONObject();
            final String deviceId = DeviceUtils.getDeviceId(context);
            jsonObject.put("sv", Build.VERSION.SDK_INT);
            jsonObject.put("de", Build.MODEL);
            jsonObject.put("ud", deviceId);
            jsonObject.put("cn", ChannelUtils.getChannel(context));
            jsonObject.put("cv", DeviceUtils.getVersionCode(context));
            jsonObject.put("ad", "");
            jsonObject.put("gd", noUserId ? DeviceUtils.getGdid(context) : useridAndToken[0]);
            jsonObject.put("nt", DeviceUtils.getNetworkType(context));
            jsonObject.put("it", getInstallTime(context));
            jsonObject.put("li", getLastLaunchTime(context));
            jsonObject.put("hf", PayloadUtils.isEnabled(context) ? 1 : 0);
            jsonObject.put("iv", DeviceProfile.getInstance(context).getInternalVersion());
            jsonObject.put("hl", Locale.getDefault().toString());
            String referrerInfo = ReferrerStore.getReferrer(context);
            // The rs key is always present, with an empty value when no referrer is stored.
            if (!TextUtils.isEmpty(referrerInfo)) {
                jsonObject.put("rs", referrerInfo);
            } else {
                jsonObject.put("rs", "");
            }

            String token;
            if (noUserId) {
                token = getDeviceToken(context);
            } else {
                token = useridAndToken[1];
            }
            if (!TextUtils.isEmpty(token)) {
                jsonObject.put("ss", token);
            } else {
                jsonObject.put("ss", "");
            }
            // The steps run in order: pack the JSON text, transform it with the constant 15, then
            // encode its bytes in the platform default charset.
            return EncodeUtils.encode(TextCipher.transform(PayloadUtils.pack(jsonObject.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Returning the text "null" keeps the header set even when building fails.
            return "null";
        }
    }

    public static long getInstallTime(Context context) {
        return AppPrefs.getInstance(context).getInstallTime();
    }

    public static long getLastLaunchTime(Context context) {
        return AppPrefs.getInstance(context).getLastLaunchTime();
    }


    public static String getDeviceToken(Context context) {
        return DeviceProfile.getInstance(context).getToken();
    }
}
