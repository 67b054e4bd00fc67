package com.fenvidor.puzzle.prince.link.api.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.u;
import okhttp3.x;

/**
 * Adds one interceptor to an OkHttp client builder. It can rewrite response max-age and, when a
 * condition is set, apply a cache-control constant to requests the condition rejects.
 */
public class CacheInterceptorBuilder {

    public static interface CacheCondition {
        boolean isCacheable();
    }

    public static interface MaxAgeProvider {
        long getSeconds();
    }

    public static CacheInterceptorBuilder create(x.a_2 clientBuilder) {
        return new CacheInterceptorBuilder(clientBuilder);
    }

    private x.a_2 clientBuilder;
    private CacheCondition condition;
    private MaxAgeProvider maxAgeProvider;

    private long maxAge;
    private TimeUnit timeUnit;

    private CacheInterceptorBuilder(
            x.a_2 clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    /**
     * Setting an explicit age drops any provider. Amount and unit are kept as given until build()
     * converts them.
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

    public x.a_2 build() {
        // With no condition and no age, the builder is returned untouched and no interceptor is
        // added.
        if (condition == null && timeUnit == null && maxAgeProvider == null) {
            return clientBuilder;
        } else {
            // An age set through maxAge always replaces any provider.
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

            u interceptor = chain(requestModifier, responseHandler);
            // The interceptor is always registered through b(). It is also registered through a()
            // when a condition is set, so it is then added twice.
            clientBuilder.b(interceptor);

            if (condition != null) {
                clientBuilder.a(interceptor);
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
            // Truncating conversion: 2 HOURS gives 7200 and 1500 MILLISECONDS gives 1.
            return unit.toSeconds(amount);
        }
    }

    private static class PassThroughRequest {
        public aa processRequest(aa request) {
            return request;
        }
    }

    private static class PassThroughResponse {
        public ac processResponse(ac response) {
            return response;
        }
    }

    private static class NoStoreRequest extends PassThroughRequest {
        private CacheCondition condition;

        private NoStoreRequest(CacheCondition condition) {
            this.condition = condition;
        }

        @Override
        public aa processRequest(aa request) {
            aa.a_2 builder = request.e();
            // The condition is checked on every request. When it reports cacheable, the request is
            // rebuilt unchanged.
            if (!condition.isCacheable()) {
                builder.a(okhttp3.d_2.b);
            }

            return builder.a();
        }
    }

    private static class MaxAgeResponse extends PassThroughResponse {
        private MaxAgeProvider maxAgeProvider;

        private MaxAgeResponse(MaxAgeProvider maxAgeProvider) {
            this.maxAgeProvider = maxAgeProvider;
        }

        @Override
        public ac processResponse(ac response) {
            return response.i()
                    .b("Pragma")
                    .b("Cache-Control")
                    .a("Cache-Control", "max-age=" + String.valueOf(maxAgeProvider.getSeconds()))
                    .a();
        }
    }

    /**
     * The request is modified before proceeding and the response after. Exceptions from the chain
     * pass through unchanged.
     */
    private static u chain(final PassThroughRequest requestHandler, final PassThroughResponse responseHandler) {
        return new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                aa request = chain.a();
                request = requestHandler.processRequest(request);
                ac response = chain.a(request);
                response = responseHandler.processResponse(response);
                return response;
            }
        };
    }
}
