package com.sq.sdk.cloudgame.callback;

import android.content.Context;
import android.text.TextUtils;

/**
 * Recognises the server's answers that mean the user's token is no longer valid: HTTP 401 (the cloud app client
 * reports an API error as its status code followed by the error), or the client's own invalid-token message.
 */
public class ErrMessage {

    public static String invalidTokenMessage;

    /** Reads the client's invalid-token message (its string resource), where the app ships it. */
    public static void initMessage(Context context) {
        int id = context.getResources().getIdentifier("streamsdk_dialog_invalid_token_401", "string",
                context.getPackageName());
        invalidTokenMessage = id == 0 ? null : context.getString(id);
    }

    public static boolean checkInvalidToken(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        return result.startsWith("401") || result.contains("502401")
                || (!TextUtils.isEmpty(invalidTokenMessage) && result.contains(invalidTokenMessage));
    }
}
