package com.calvevia.sdk.callback;

/**
 * 渠道自定义回调，由渠道插件(PluginProtocol.channelCallback)使用
 */
public interface OnChannelCallBack {
}
