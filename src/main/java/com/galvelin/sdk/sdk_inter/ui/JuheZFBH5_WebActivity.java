package com.galvelin.sdk.sdk_inter.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelin.sdk.sdk_inter.callback.CloseWindowJavaScriptInterface;
import com.galvelin.sdk.sdk_inter.callback.KeyBoardListener;
import com.galvelin.sdk.sdk_inter.tools.MResourceUtl;

public class JuheZFBH5_WebActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "JuheZFBH5_WebActivity";
	private String url;
	private String title;
	private WebView wv;
	private TextView tv_back;
	private ImageView iv_cancel;
	private TextView tv_charge_title;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// The two checks are separate ifs, so a click on either control finishes the activity.
		if (v.getId() == tv_back.getId()) {
			finish();
		}
		if (v.getId() == iv_cancel.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MResourceUtl.getIdByName(getApplication(), "layout",
				"bf_juhe_payh5_zfb"));
		KeyBoardListener.getInstance(this).init();
		
		
		
		// ADJUST_RESIZE shrinks the window so the page stays visible above the soft keyboard, and
		// STATE_HIDDEN keeps the keyboard closed when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		wv = (WebView) this.findViewById(MResourceUtl.getIdByName(
				getApplication(), "id", "wv_content"));
		tv_back = (TextView) this.findViewById(MResourceUtl.getIdByName(
				getApplication(), "id", "tv_back"));
		iv_cancel = (ImageView) this.findViewById(MResourceUtl.getIdByName(
				getApplication(), "id", "iv_cancel"));

		tv_charge_title = (TextView) this.findViewById(MResourceUtl
				.getIdByName(getApplication(), "id", "tv_charge_title"));
		tv_charge_title.setText(title);
		tv_back.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);// 加载JS先开启
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setDomStorageEnabled(true);
		// The interface gets a reference to this activity through its ctx field before it is
		// exposed to page scripts under the name "ttw_w".
		CloseWindowJavaScriptInterface cwjsi = new CloseWindowJavaScriptInterface();
		cwjsi.ctx = this;
		wv.addJavascriptInterface(cwjsi, "ttw_w");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description,
						failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false for a null address leaves it to the WebView's default handling.
				if (url == null)
					return false;
				try {

					// 支付宝/微信的跳转交给外部应用处理
					if (url.startsWith("alipays://")
							|| url.startsWith("weixin://")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return false;
				}

				view.loadUrl(url);
				return true;

			}
		});
		wv.loadUrl(url);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check plus clearing the field keeps destroy from running twice on the same
		// WebView.
		if (wv != null) {
			wv.destroy();
			wv = null;
		}
        this.finish();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			finish();
			wv.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Finishing on pause ends the page whenever another activity, such as an external payment
		// app, comes to the front.
		finish();
		super.onPause();
	}

}
