/*
 * Forms one link of the interceptor chain: proceed passes the interceptor at this index a new
 * chain positioned one step further, so each interceptor continues by calling proceed on the chain
 * it receives.
 */
package com.mitenia;

import java.io.IOException;
import java.util.List;

public class RealInterceptorChain implements Interceptor.Chain {
    private final Request request;
    private final RealCall call;
    private final int index;
    private final List<Interceptor> interceptors;

    public RealInterceptorChain(RealCall call, Request request, List<Interceptor> interceptors, int index) {
        this.call = call;
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
    }

    @Override
    public Call call() {
        return call;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // Past the last interceptor it returns null, so the final interceptor must produce the
        // response itself.
        if (interceptors != null && index < interceptors.size()) {
            Response response = interceptors.get(index)
                    .intercept(new RealInterceptorChain(call, request, interceptors, index + 1));
            // Each interceptor's result is checked here.
            HttpUtil.checkThrowNullPointException(response, "Interceptor returned response is null");
            return response;
        }
        return null;
    }

    @Override
    public Request request() {
        return request;
    }
}
