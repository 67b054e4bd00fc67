// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: builds and runs an
// HTTP GET with OkHttp; any failure gives a Response without data.
package com.fw.basemodules.request;

import android.content.Context;

import com.fw.basemodules.ApiConfig;
import com.fw.basemodules.ServerConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import core.base.net.http.Parser;
import core.base.net.http.Response;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String baseUrl;
    private String path = "";
    private Parser parser;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<String[]> headers = new ArrayList<String[]>();

    private RequestBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static RequestBuilder create(Context ctx, String baseUrl, ApiConfig.ApiType type) {
        return new RequestBuilder(baseUrl);
    }

    public static RequestBuilder create(Context ctx, String baseUrl) {
        return new RequestBuilder(baseUrl);
    }

    public static RequestBuilder create(Context ctx, Map<String, String> params) {
        RequestBuilder builder = new RequestBuilder(ServerConfig.getInstance(ctx).getBaseUrl());
        builder.params.putAll(params);
        return builder;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    public void addHeader(String name, Object[] values) {
        for (Object value : values) {
            headers.add(new String[]{name, String.valueOf(value)});
        }
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder addParam(String name, Object value) {
        params.put(name, String.valueOf(value));
        return this;
    }

    public Response execute() {
        try {
            String url = baseUrl;
            if (path != null && !path.isEmpty()) {
                boolean slashEnd = url.endsWith("/");
                boolean slashStart = path.startsWith("/");
                if (slashEnd && slashStart) {
                    url = url + path.substring(1);
                } else if (slashEnd || slashStart) {
                    url = url + path;
                } else {
                    url = url + "/" + path;
                }
            }
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            Request.Builder requestBuilder = new Request.Builder().url(urlBuilder.build()).get();
            for (String[] header : headers) {
                requestBuilder.addHeader(header[0], header[1]);
            }
            okhttp3.Response response = CLIENT.newCall(requestBuilder.build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return new Response(null);
                }
                String body = response.body().string();
                return new Response(parser != null ? parser.parse(body) : body);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return new Response(null);
        }
    }
}
