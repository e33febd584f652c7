package com.calvevia.thirdmodule.trading;

/**
 * 交易行结果回调给游戏
 */
public interface TradingCallBack {
    void failCallBack(int code, String msg, int index);

    void successCallBack(String result, int index);

    /** 交易行主动通知游戏(截屏、重选角色/服务器、安全区、H5数据)，index 为 "-1" */
    void successNewCallBack(String json, String index);
}
