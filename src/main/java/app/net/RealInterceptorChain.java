/*
 * Runs a list of Handler2 interceptors in order. Each chain object points at one index, and
 * proceed gives the handler at that index a new chain for the next index. A handler continues the
 * sequence by calling proceed on the chain it receives.
 */
package app.net;

import static app.base.common.network.util.NetUtils.requireNotNull;

import java.util.List;

/**
 * 真实拦截器链
 */
public class RealInterceptorChain implements Handler2.Chain {
    public final RealCall call;
    public final Request2 request;
    public final List<Handler2> interceptors;
    public final int index;

    /**
     * @param call         所属的请求调用
     * @param request      网络请求
     * @param interceptors 拦截器链
     * @param index        当前拦截器的下标
     */
    public RealInterceptorChain(RealCall call, Request2 request,
                                List<Handler2> interceptors, int index) {
        this.call = call;
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
    }

    public Response2 proceed(Request2 request) {
        // Past the end it returns null. With two handlers, the chain at index 2 returns null here,
        // which then fails requireNotNull in the proceed that called it.
        if (this.interceptors == null || this.index >= this.interceptors.size()) {
            return null;
        }
        RealInterceptorChain next = new RealInterceptorChain(call, request, this.interceptors, index + 1);
        Handler2 interceptor = this.interceptors.get(this.index);
        Response2 interceptorRes = interceptor.handle(next);
        requireNotNull(interceptorRes, "Interceptor returned response is null");
        return interceptorRes;
    }
}
