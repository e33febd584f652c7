/*
 * Declares a single callback that receives a hot-fix event code and a message.
 */
package com.sq.libhotfix;

import com.sq.libhotfix.consts.HotFixEventCode;

public interface HotFixCallback {
    void SUnionSdkQQ(HotFixEventCode code, String message);
}
