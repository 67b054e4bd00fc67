package com.fenvidor.puzzle.prince.link.api.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptorBuilder {

    /**
     * Checked on every request when set; returning false makes that request answer only from the
     * cache.
     */
    public static interface CacheCondition {
        boolean isCacheable();
    }

    /**
     * Supplies the max age, in seconds, written into the Cache-Control header of responses.
     */
    public static interface MaxAgeProvider {
        long getSeconds();
    }

    public static CacheInterceptorBuilder create(OkHttpClient.Builder clientBuilder) {
        return new CacheInterceptorBuilder(clientBuilder);
    }

    private OkHttpClient.Builder clientBuilder;
    private CacheCondition condition;
    private MaxAgeProvider maxAgeProvider;

    private long maxAge;
    /**
     * A null timeUnit means maxAge was never called, and build then ignores maxAge.
     */
    private TimeUnit timeUnit;

    private CacheInterceptorBuilder(
            OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    /**
     * Clears any earlier provider; build then wraps maxAge and timeUnit in a TimeUnitMaxAge.
     */
    public CacheInterceptorBuilder maxAge(long maxAge, TimeUnit timeUnit) {
        maxAgeProvider = null;
        this.maxAge = maxAge;
        this.timeUnit = timeUnit;
        return this;
    }

    public CacheInterceptorBuilder setCondition(CacheCondition condition) {
        this.condition = condition;
        return this;
    }

    public OkHttpClient.Builder build() {
        // maxAgeProvider can only be non-null here after an earlier build, because maxAge clears
        // it and only build sets it.
        if (condition == null && timeUnit == null && maxAgeProvider == null) {
            return clientBuilder;
        } else {
            if (timeUnit != null) {
                maxAgeProvider = new TimeUnitMaxAge(maxAge, timeUnit);
            }

            PassThroughResponse responseHandler =
                    maxAgeProvider != null
                            ? new MaxAgeResponse(maxAgeProvider)
                            : new PassThroughResponse();

            PassThroughRequest requestModifier =
                    condition != null
                            ? new NoStoreRequest(condition)
                            : new PassThroughRequest();

            Interceptor interceptor = chain(requestModifier, responseHandler);
            // The interceptor is always registered through addNetworkInterceptor(). It is also
            // registered through addInterceptor() when a condition is set, so it is then added twice.
            clientBuilder.addNetworkInterceptor(interceptor);

            if (condition != null) {
                clientBuilder.addInterceptor(interceptor);
            }

            return clientBuilder;
        }
    }

    private static class TimeUnitMaxAge implements MaxAgeProvider {
        private long amount;
        private TimeUnit unit;

        private TimeUnitMaxAge(long amount, TimeUnit unit) {
            this.unit = unit;
            this.amount = amount;
        }

        @Override
        public long getSeconds() {
            // Example: maxAge(2, TimeUnit.HOURS) gives 7200 seconds.
            return unit.toSeconds(amount);
        }
    }

    /**
     * Identity handler used when no condition was set; NoStoreRequest overrides it.
     */
    private static class PassThroughRequest {
        public Request processRequest(Request request) {
            return request;
        }
    }

    /**
     * Identity handler used when no max age was set; MaxAgeResponse overrides it.
     */
    private static class PassThroughResponse {
        public Response processResponse(Response response) {
            return response;
        }
    }

    private static class NoStoreRequest extends PassThroughRequest {
        private CacheCondition condition;

        private NoStoreRequest(CacheCondition condition) {
            this.condition = condition;
        }

        @Override
        public Request processRequest(Request request) {
            Request.Builder builder = request.newBuilder();
            // FORCE_CACHE makes OkHttp answer only from the cache, and it returns a 504 response
            // when nothing is cached.
            if (!condition.isCacheable()) {
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }

            return builder.build();
        }
    }

    private static class MaxAgeResponse extends PassThroughResponse {
        private MaxAgeProvider maxAgeProvider;

        private MaxAgeResponse(MaxAgeProvider maxAgeProvider) {
            this.maxAgeProvider = maxAgeProvider;
        }

        @Override
        public Response processResponse(Response response) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + maxAgeProvider.getSeconds())
                    .build();
        }
    }

    /**
     * The request handler runs before the rest of the chain and the response handler after it
     * returns. An IOException from proceed skips the response handler.
     */
    private static Interceptor chain(final PassThroughRequest requestHandler, final PassThroughResponse responseHandler) {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                request = requestHandler.processRequest(request);
                Response response = chain.proceed(request);
                response = responseHandler.processResponse(response);
                return response;
            }
        };
    }
}
