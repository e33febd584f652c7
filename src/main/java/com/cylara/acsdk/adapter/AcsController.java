package com.cylara.acsdk.adapter;

/** Control of the running session from the player UI: the reverse-input callback and the profile choice. */
public final class AcsController {
    private static final AcsController INSTANCE = new AcsController();

    public static AcsController getInstance() {
        return INSTANCE;
    }

    public void setCtrlCallback(AcsPlayer.CtrlCallback callback) {
        AcsAdapter.getInstance().setCtrlCallback(callback);
    }

    public void selectProfile(int index) {
        AcsAdapter.getInstance().reqProfile(index);
    }
}
