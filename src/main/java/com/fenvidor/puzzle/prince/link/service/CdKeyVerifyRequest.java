/*
 * Verifies a CD key with the "cdkey/verify" service. request calls the server base URL with the
 * device-info header and the key as the "cdkey" parameter. parseCdKeyResponse shifts the body back
 * with TextCipher and wraps it as a JsonMap. loadCache and parseResponse only forward to the typed
 * helpers, and the cache helper always returns null.
 */
package com.fenvidor.puzzle.prince.link.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ApiConfig;
import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.util.EncodeUtils;
import com.fw.basemodules.util.TextCipher;

import core.base.cache.Cache;
import core.base.json.JsonMap;
import core.base.net.http.Response;
import core.base.net.http.StringParser;

public class CdKeyVerifyRequest extends BaseRequest {

    @Override
    protected Object loadCache(Cache cache, String key, String[] extras) {
        return parseCachedCdKey(cache, key, extras);
    }

    @Override
    protected Object parseResponse(Response result, String url, String[] extras) {
        return parseCdKeyResponse(result, url, extras);
    }

    public CdKeyVerifyRequest(Context context) {
        super(context, "cdkey/verify");
    }

    /**
     * Always null, so no stored verification result is offered in place of a network reply.
     */
    protected JsonMap parseCachedCdKey(Cache cache, String key, String... extras) {
        return null;
    }

    @Override
    protected Response request(String url, String serviceName, String... extraParams) {
        String baseUrl = ServerConfig.getInstance(context).getBaseUrl();
        RequestBuilder requestBuilder = RequestBuilder.create(context, baseUrl, ApiConfig.ApiType.BASE_IF);
        requestBuilder.setParser(new StringParser());
        // The header carries the packed device payload; every request class in this package sends
        // the same header name.
        requestBuilder.addHeader(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{DeviceInfoHelper.buildDeviceInfoPayload(context)});
        // The key must be the first extra; calling with no extras throws
        // ArrayIndexOutOfBoundsException.
        return requestBuilder.setPath(serviceName).addParam("cdkey", extraParams[0]).execute();
    }

    protected JsonMap parseCdKeyResponse(Response result, String url, String... extras) {
        try {
            if (result != null && result.getData() != null) {
                String body = (String) result.getData();
                if (!TextUtils.isEmpty(body)) {
                    // A shift of -15 mirrors the +15 that DeviceInfoHelper applies when building
                    // the outgoing header.
                    body = TextCipher.transform(body, -15);
                    return new JsonMap(body);
                }
            }
        } catch (Exception e) {
            // a malformed response yields no data
        }
        // Reached for a null result, a null or empty body, or any exception, such as non-String
        // data or a body that cannot be parsed.
        return null;
    }
}
