package com.sq.libhotfix;

import com.sq.libhotfix.consts.HotFixEventCode;

public interface SUnionSdkRR {
    void SUnionSdkQQ(HotFixEventCode code, String message);
}
