package com.calvevia.sdk.annoucement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calvevia.sdk.R;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.constant.UrlHome;

/**
 * 游戏公告页(配置 announcement 为 true 时打开)
 */
public class AnnoucementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_forum);
        findViewById(R.id.sh_forum_tv_tip).setVisibility(View.GONE);
        WebView webView = findViewById(R.id.forum_view);
        webView.loadUrl(UrlHome.ANNOUNCEMENT + "?game_appid=" + Configurationer.getInstance().getGame_appid()
                + "&channel_id=" + Configurationer.getInstance().getChannel_id());
    }
}
