package com.example.game;

import android.app.Activity;
import android.os.Bundle;

/** The host game's launcher Activity: makes the SDKs' activity-time calls in the order a game does. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Steps.log("GameActivity.onCreate", getClass().getSimpleName());
        // trading: the trading SDK as a game calls it (JHSdkFunction.startTrading joins it once the channel SDK is in)
        com.hy.trading.TradingSDKManager trading = com.hy.trading.TradingSDKManager.INSTANCE;
        Steps.AWAITING.incrementAndGet();
        trading.initSDK("stand-in-app", "stand-in-app-key", getPackageName(), this, "{\"app_ver\":\"1.0\",\"id\":\"game\"}",
                new TradingAnswer("trading initSDK", () -> trading.gameTokenLogin(7L, "game-token", "s1",
                new TradingAnswer("trading gameTokenLogin", () -> trading.getCommodityList(7L, 1, "", null, null, 1, 10, "", "", "", 1L, "",
                new TradingAnswer("trading getCommodityList", () -> trading.userMoneyBalance(
                new TradingAnswer("trading userMoneyBalance", () -> {
                    com.hy.trading.TradingSDKViewManager views = new com.hy.trading.TradingSDKViewManager();
                    views.showTradingView(this);
                    Steps.log("trading showTradingView", views.tradingViewIsShowing());
                }))))))));
    }

    /** A trading SDK answer, logged; the next call follows a success. */
    private static final class TradingAnswer implements com.hy.trading.callback.InitCallback, com.hy.trading.user.callback.LoginCallback {
        private final String step;
        private final Runnable next;

        TradingAnswer(String step, Runnable next) {
            this.step = step;
            this.next = next;
        }

        @Override
        public void onError(Integer code, String msg) {
            Steps.log(step, "error " + code + " " + msg);
            Steps.AWAITING.decrementAndGet();
        }

        @Override
        public void onSuccess(String result) {
            Steps.log(step, result);
            try {
                next.run();
            } catch (RuntimeException e) {
                Steps.log(step, e);
                Steps.AWAITING.decrementAndGet();
                return;
            }
            if (step.equals("trading userMoneyBalance")) Steps.AWAITING.decrementAndGet();
        }

        @Override
        public void initSuccess(com.hy.trading.bean.AppParamDataBean bean) {
        }

        @Override
        public void loginSuccess(com.hy.trading.user.bean.LoginDataBean bean) {
        }
    }
}
