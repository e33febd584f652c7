package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.AcsAdapter;

/** Control of the room: the users (slot numbers) that may drive the cloud phone. */
public final class StreamSdkW {
    private StreamSdkW() {
    }

    /** Grants control to exactly {@code numbers}. */
    public static void StreamSdkQ(int[] numbers) {
        AcsAdapter.instance().grantCtrl(numbers);
    }
}
