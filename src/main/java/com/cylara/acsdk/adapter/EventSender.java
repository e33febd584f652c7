package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;

/** Sends the client's input samples to the cloud phone through the selected engine adapter. */
public final class EventSender {
    private static final EventSender INSTANCE = new EventSender();

    public static EventSender getInstance() {
        return INSTANCE;
    }

    private static AcsAdapter adapter() {
        if (AcsAdapter.instance() == null) {
            AcsAdapter.setFeature(AcsAdapter.getFeature());
        }
        return AcsAdapter.instance();
    }

    public void sendKeySample(AcsInput.KeySample sample) {
        adapter().handleKey(sample);
    }

    public void sendTouchSample(AcsInput.TouchSample sample) {
        adapter().handleTouch(sample);
    }

    public void sendSensorSample(AcsInput.SensorSample sample) {
        adapter().handleSensor(sample);
    }

    public void sendText(String text) {
        adapter().handleText(text);
    }

    public void sendInputData(byte[] data, int size) {
        adapter().handleInput(data, size);
    }

    public void reportPerf(int id, AcsStatistic.AcsPerf perf, int value) {
        adapter().statistic(id, perf, value);
    }
}
