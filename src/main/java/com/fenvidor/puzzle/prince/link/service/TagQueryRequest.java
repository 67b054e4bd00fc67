/*
 * request sends the first extra as "caseid" along with the device-info header.
 * parseTagQueryResponse wraps any non-empty body as a JsonMap. The cache hook always yields null,
 * so no stored reply is ever used.
 */
package com.fenvidor.puzzle.prince.link.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ApiConfig;
import com.fw.basemodules.ServerConfig;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.util.EncodeUtils;

import core.base.cache.Cache;
import core.base.json.JsonMap;
import core.base.net.http.Response;
import core.base.net.http.StringParser;

/**
 * Queries tags by case id at the base URL. Unlike the other requests, the reply body is parsed
 * as-is, without TextCipher.
 */
public class TagQueryRequest extends BaseRequest {

    @Override
    protected Object loadCache(Cache cache, String key, String[] extras) {
        return parseCachedTag(cache, key, extras);
    }

    @Override
    protected Object parseResponse(Response result, String url, String[] extras) {
        return parseTagQueryResponse(result, url, extras);
    }

    public TagQueryRequest(Context context) {
        super(context, "tag/query");
    }

    /**
     * Always null, so no cached tag result is offered.
     */
    protected JsonMap parseCachedTag(Cache cache, String key, String... extras) {
        return null;
    }

    @Override
    protected Response request(String url, String serviceName, String... extraParams) {
        RequestBuilder requestBuilder = RequestBuilder.create(context, ServerConfig.getInstance(context).getBaseUrl(), ApiConfig.ApiType.BASE_IF);
        requestBuilder.setParser(new StringParser());
        requestBuilder.addHeader(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{DeviceInfoHelper.buildDeviceInfoPayload(context)});
        // The case id must be the first extra; an empty extras array throws
        // ArrayIndexOutOfBoundsException.
        return requestBuilder.setPath(serviceName).addParam("caseid", extraParams[0]).execute();
    }

    protected JsonMap parseTagQueryResponse(Response result, String url, String... extras) {
        try {
            if (result != null && result.getData() != null) {
                String body = (String) result.getData();
                if (!TextUtils.isEmpty(body)) {
                    return new JsonMap(body);
                }
            }
        } catch (Exception e) {
            // a malformed response yields no data
        }
        // Reached for a null result, a null or empty body, or any exception, including data that
        // is not a String.
        return null;
    }
}
