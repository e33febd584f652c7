/*
 * Callback that reports a result as a string array, on success or failure.
 */
package com.cylara.acsdk.widget;

public interface StringArrayCallback {

    void onSuccess(String[] result);

    void onFailure(String[] result);

}
