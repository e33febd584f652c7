package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the QuickSDK channel SDK's billing (not served by any registry): called members only. pay answers
 * unpaid through the pay notifier; only a test's own call to answerPaid(true) makes it answer paid.
 */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    private boolean paid;
    public OrderInfo lastOrder;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For a test only: whether pay answers paid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        lastOrder = orderInfo;
        if (QuickSDK.getInstance().payNotifier == null) return;
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess("qk-" + orderInfo.cpOrderID, orderInfo.cpOrderID,
                    orderInfo.extrasParams);
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.cpOrderID, "unpaid", "");
        }
    }
}
