package com.calvevia.sdk.plugin;

import android.content.Context;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;

/**
 * 按配置 channelplugin 创建渠道插件
 */
public class PluginFactory {

    public static PluginProtocol getPlugin(Context context) {
        String pluginName = Configurationer.getChannelConf().getChannelplugin();
        try {
            return (PluginProtocol) Class.forName(pluginName).getConstructor().newInstance();
        } catch (Exception e) {
            Logger.dev().e("channel plugin init failed name:" + pluginName);
            e.printStackTrace();
            return null;
        }
    }
}
