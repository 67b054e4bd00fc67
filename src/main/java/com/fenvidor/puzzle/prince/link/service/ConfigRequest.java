/*
 * Fetches the app configuration from SERVICE_PATH and keeps it in the cache. request turns the
 * extras into key/value pairs and sends them with the device-info header. parseConfigResponse
 * shifts the body back, checks that it parses, and saves it as ConfigData in CacheStore under the
 * request URL for one year. parseCachedConfig reads that ConfigData back from the cache that
 * BaseRequest supplies.
 */
package com.fenvidor.puzzle.prince.link.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.util.EncodeUtils;
import com.fw.basemodules.util.TextCipher;
import com.fenvidor.puzzle.prince.link.model.ConfigModels.ConfigData;

import core.base.cache.Cache;
import core.base.cache.CacheStore;
import core.base.json.JsonMap;
import core.base.net.http.Response;
import core.base.net.http.StringParser;

import java.util.HashMap;
import java.util.Map;

public class ConfigRequest extends BaseRequest {

    /**
     * Decoded once, when the class loads; the same value is passed to the superclass as the
     * service name.
     */
    public static final String SERVICE_PATH = EncodeUtils.decode("Y29uZmlnL2dpcHM=", "utf8");

    @Override
    protected Object loadCache(Cache cache, String serviceName, String[] params) {
        return parseCachedConfig(cache, serviceName, params);
    }

    @Override
    protected Object parseResponse(Response result, String url, String[] extras) {
        return parseConfigResponse(result, url, extras);
    }

    public ConfigRequest(Context context) {
        super(context, SERVICE_PATH);
    }

    protected ConfigData parseCachedConfig(Cache cache, String serviceName, String... params) {
        // Unlike the other requests here, this one really serves from the cache, so a saved config
        // can stand in for a fresh one.
        return cache.read(ConfigData.class);
    }

    @Override
    protected Response request(String url, String serviceName, String... extraParams) {
        Map<String, String> params = new HashMap<String, String>();
        // Extras are read as pairs: {"a","1","b"} puts only a=1, and a trailing unpaired element
        // is dropped. If a key repeats, the later value wins.
        for (int i = 0; i + 1 < extraParams.length; i += 2) {
            params.put(extraParams[i], extraParams[i + 1]);
        }
        // Built from the parameter map alone; no base URL or API type is given here, unlike the
        // other requests.
        RequestBuilder requestBuilder = RequestBuilder.create(context, params);
        requestBuilder.setParser(new StringParser());
        requestBuilder.addHeader(EncodeUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), new Object[]{DeviceInfoHelper.buildDeviceInfoPayload(context)});
        return requestBuilder.setPath(serviceName).execute();
    }

    protected ConfigData parseConfigResponse(Response result, String url, String... extras) {
        try {
            if (result != null && result.getData() != null) {
                String body = (String) result.getData();
                if (!TextUtils.isEmpty(body)) {
                    body = TextCipher.transform(body, -15);
                    // The JsonMap is discarded and serves only as a parse check: if it throws,
                    // nothing is cached and null is returned.
                    new JsonMap(body);

                    ConfigData config = new ConfigData();
                    config.setJson(body);
                    // 31536000000 ms is 365 × 24 × 60 × 60 × 1000, one year; the entry is keyed by
                    // the URL with an empty extra.
                    CacheStore.save("temp", 31536000000l, config, url, "");
                    return config;
                }
            }
        } catch (Exception e) {
            // a malformed response yields no data
        }
        // Reached for a null result, a null or empty body, or any exception during parsing or
        // saving.
        return null;
    }
}
