// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: a service request
// that fetches from the server or reads its cached result.
package com.fw.basemodules.request;

import android.content.Context;

import com.fw.basemodules.ServerConfig;

import core.base.cache.Cache;
import core.base.cache.CacheStore;
import core.base.net.http.Response;

public abstract class BaseRequest {

    protected Context context;
    private final String serviceName;

    public BaseRequest(Context context, String serviceName) {
        this.context = context;
        this.serviceName = serviceName;
    }

    protected abstract Object loadCache(Cache cache, String key, String[] extras);

    protected abstract Object parseResponse(Response result, String url, String[] extras);

    protected abstract Response request(String url, String serviceName, String... extraParams);

    public Object fetch(String... extras) {
        String baseUrl = ServerConfig.getInstance(context).getBaseUrl();
        return parseResponse(request(baseUrl, serviceName, extras), serviceName, extras);
    }

    public Object getCached(String... extras) {
        return loadCache(CacheStore.get(serviceName, extras), serviceName, extras);
    }
}
