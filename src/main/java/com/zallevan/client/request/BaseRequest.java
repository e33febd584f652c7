package com.zallevan.client.request;

import android.os.Bundle;

/** Base of the client-token requests: their token cache is the request's session bundle, which {@code getAuthToken} renews. */
public abstract class BaseRequest extends IRequestV2 {
    public final Bundle authCache = sessionBundle;
}
