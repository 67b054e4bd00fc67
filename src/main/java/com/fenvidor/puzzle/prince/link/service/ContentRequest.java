/*
 * Loads content from the "cont/ulct" service at the server base URL. request sends only the
 * device-info header and the path. parseContentResponse shifts the reply body back with TextCipher
 * and wraps it as a JsonMap. loadCache and parseResponse forward to the typed helpers, and the
 * cache helper always yields null.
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

public class ContentRequest extends BaseRequest {

    @Override
    protected Object loadCache(Cache cache, String key, String[] extras) {
        return parseCachedContent(cache, key, extras);
    }

    @Override
    protected Object parseResponse(Response result, String url, String[] extras) {
        return parseContentResponse(result, url, extras);
    }

    public ContentRequest(Context context) {
        super(context, "cont/ulct");
    }

    /**
     * Always null, so cached content is never used in place of the network reply.
     */
    protected JsonMap parseCachedContent(Cache cache, String key, String... extras) {
        return null;
    }

    @Override
    protected Response request(String url, String serviceName, String... extraParams) {
        String baseUrl = ServerConfig.getInstance(context).getBaseUrl();
        RequestBuilder requestBuilder = RequestBuilder.create(context, baseUrl, ApiConfig.ApiType.BASE_IF);
        requestBuilder.setParser(new StringParser());
        // Header value is the packed payload from DeviceInfoHelper, rebuilt on every request.
        requestBuilder.addHeader(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{DeviceInfoHelper.buildDeviceInfoPayload(context)});
        // No query parameters; any extras passed in are ignored.
        return requestBuilder.setPath(serviceName).execute();
    }

    protected JsonMap parseContentResponse(Response result, String url, String... extras) {
        try {
            if (result != null && result.getData() != null) {
                String body = (String) result.getData();
                if (!TextUtils.isEmpty(body)) {
                    // A shift of -15 mirrors the +15 that DeviceInfoHelper applies to the outgoing
                    // payload.
                    body = TextCipher.transform(body, -15);
                    return new JsonMap(body);
                }
            }
        } catch (Exception e) {
            // a malformed response yields no data
        }
        // Null for a missing result, an empty body, or any exception, including data that is not a
        // String.
        return null;
    }
}
