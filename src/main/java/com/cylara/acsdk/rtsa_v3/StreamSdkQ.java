package com.cylara.acsdk.rtsa_v3;

/** The engine adapter of feature 2: RTSA v3 rooms, joined as RTSA's (feature 1) are. */
public class StreamSdkQ extends com.cylara.acsdk.rtsa.StreamSdkQ {
    @Override
    public String getName() {
        return "RTSA_V3";
    }
}
