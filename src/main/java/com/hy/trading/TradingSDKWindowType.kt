package com.hy.trading

/** The H5 window that TradingSDKViewManager.sendDataToH5 writes to. */
enum class TradingSDKWindowType {
    mainWindow,
    orderConfirmWindow
}
