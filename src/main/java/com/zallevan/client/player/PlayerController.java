package com.zallevan.client.player;

/** The launcher's view of the player service ({@link AcsPlayerService}): launch with the trace, errors to the UI, state. */
public final class PlayerController {
    private static final PlayerController INSTANCE = new PlayerController();

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    public boolean launch(android.os.Bundle bundle) {
        return AcsPlayerService.getInstance().launchWithTrace(bundle);
    }

    public void notifyError(int code, int resId) {
        AcsPlayerService.getInstance().showStringError(code, resId);
    }

    public void showErrorDialog(int code, String message) {
        AcsPlayerService.getInstance().reportErrorToUi(code, message);
    }

    public void handleException(Exception e) {
        AcsPlayerService.getInstance().reportException(e);
    }

    public int getStatus() {
        return AcsPlayerService.getInstance().getState();
    }
}
