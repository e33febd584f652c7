/*
 * Shows a pay-method picker and starts an H5 payment for the order passed in the "payBean" intent
 * extra. The radio group's checked-change listener sets payTAG, and the pay button runs the
 * network check and an app-installed check for the chosen method. It then shows a loading dialog
 * and hands the bean to the presenter attached in initData. The presenter answers through the
 * success and failure callbacks, which dismiss the dialog. A WeChat success opens a web page with
 * the returned pay_url, and an Alipay success launches an alipays: link built from payCode. A
 * background thread also stores the device's network IP in the static JuheGlobalData.ipAddress.
 */
package com.galvelin.sdk.sdk_inter.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galvelin.sdk.sdk_inter.base.SdkBaseActivity;
import com.galvelin.sdk.sdk_inter.call.Delegate;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.Imp.JuheSDh5PayPresenterImp;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuhePayBean;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheSDh5PayReturnBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheSDh5PayView;
import com.galvelin.sdk.sdk_inter.tools.AppUtils;
import com.galvelin.sdk.sdk_inter.tools.DialogUtil;
import com.galvelin.sdk.sdk_inter.tools.IpAdressUtils;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MResourceUtl;
import com.galvelin.sdk.sdk_inter.tools.NetUtils;
import com.galvelin.sdk.sdk_inter.tools.StringUtils;

import java.net.URISyntaxException;

public class SdkJuheSdh5PayActivity extends SdkBaseActivity implements MVPJuheSDh5PayView {
    private static final String TAG = "SdkJuheSdh5PayActivity";
    private ImageView mBack;

    private RadioGroup mRadioGroup; //支付选择
    private RadioButton juhe_Alipay;
    private RadioButton juhe_Wechatpay;

    private Button juhe_Pay; //点击支付

    private JuheSDh5PayPresenterImp juheSDh5PayPresenterImp;
    private MVPJuhePayBean mvpJuhePayBean;

    /**
     * Selected method: "1" is Alipay and "2" is WeChat. It defaults to "1", so pressing pay
     * without touching the group takes the Alipay path, and only the checked-change listener in
     * initData changes it.
     */
    private String payTAG="1";


    @Override
    public int getLayoutId() {
        return MResourceUtl.getIdByName(this.getApplication(),"layout","bf_juhe_pay");
    }

    @Override
    public void initViews() {
        mRadioGroup=(RadioGroup) $(MResourceUtl.getIdByName(this.getApplication(),"id","radioGrouppay"));

        juhe_Alipay= (RadioButton) $(MResourceUtl.getIdByName(this.getApplication(),"id","juhe_rbalipay"));
        juhe_Wechatpay=(RadioButton) $(MResourceUtl.getIdByName(this.getApplication(),"id","juhe_rbwechatpay"));

        juhe_Pay=(Button) $(MResourceUtl.getIdByName(this.getApplication(),"id","juhe_pay"));

        mBack=(ImageView) $(MResourceUtl.getIdByName(this.getApplication(),"id","juhe_payback"));

    }

    @Override
    public void initFunction() {
        // May be null; both pay methods check for that, log, and return before any dialog or
        // request.
        mvpJuhePayBean = (MVPJuhePayBean) getIntent().getSerializableExtra("payBean");

    }

    @Override
    public void initListener() {
        setOnClick(mRadioGroup);
        setOnClick(juhe_Alipay);
        setOnClick(juhe_Wechatpay);
        setOnClick(juhe_Pay);
        setOnClick(mBack);
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on every click and compared with the clicked view's id. Clicks
        // on the group or radio buttons match neither id and do nothing here, because selection is
        // handled by the checked-change listener.
        int jpay_id = MResourceUtl.getIdByName(SdkJuheSdh5PayActivity.this.getApplication(), "id", "juhe_pay");
        int juhe_backId = MResourceUtl.getIdByName(this.getApplication(),"id","juhe_payback");

        if (id==jpay_id){

            SDh5PayMethod();

        }else if (id==juhe_backId){

            finish();
        }

    }

    @Override
    public void changeClick(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void showAppInfo(String appVersion, String lastTime) {
        // Only lastTime is shown, as a toast; appVersion is not used.
        showToast(lastTime);
    }

    @Override
    public void initData() {
        juheSDh5PayPresenterImp=new JuheSDh5PayPresenterImp();
        // Lets the presenter call back into this view; detachView in onDestroy undoes it, so this
        // must run before any pay click.
        juheSDh5PayPresenterImp.attachView(this);

        // Relies on initViews having filled the radio fields. A checked id matching neither button
        // leaves payTAG unchanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (juhe_Alipay.getId() == checkedId) {
                    payTAG = "1";
                } else if (juhe_Wechatpay.getId() == checkedId) {
                    payTAG = "2";
                }
            }
        });

        // The lookup runs off the main thread and writes a shared static field; this activity does
        // not wait for it before paying.
        new Thread(runnable_IP).start();
    }

    Runnable runnable_IP = new Runnable() {
        public void run() {
            JuheGlobalData.ipAddress = IpAdressUtils.getNetIp();
        }
    };

    private void SDh5PayMethod() {
        // Checked first, so with no network neither the install check nor any request happens.
        if (NetUtils.isNetWorkConnected(SdkJuheSdh5PayActivity.this) == false) {
            Toast.makeText(SdkJuheSdh5PayActivity.this, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A payTAG other than "1" or "2" matches no branch and the click does nothing.
        if (payTAG.equals("1")) {

            SDh5AliPayMethod();

        } else if (payTAG.equals("2")) {

            SDh5WxPayMethod();

        }

    }

    private void SDh5WxPayMethod() {
        // Order here: install check, toast, null-bean check, then dialog and request. The dialog
        // is shown only when a request is actually sent, and each callback dismisses it.
        if (AppUtils.isWeixinAvilible(SdkJuheSdh5PayActivity.this) == false) {
            Toast.makeText(SdkJuheSdh5PayActivity.this, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(SdkJuheSdh5PayActivity.this, "点击微信支付", Toast.LENGTH_LONG).show();
        if (mvpJuhePayBean == null) {
            LoggerUtils.i("wxpay", "传入参数为空");
            return;
        }

        DialogUtil.showDialog(SdkJuheSdh5PayActivity.this, "正在努力的加载...");
        // The result arrives in JuheSDh5WxPaySuccess or JuheSDh5WxPayFailed.
        juheSDh5PayPresenterImp.JuheSDh5WxPay(mvpJuhePayBean, SdkJuheSdh5PayActivity.this);
    }

    private void SDh5AliPayMethod() {

        if (!AppUtils.isAliPayInstalled(SdkJuheSdh5PayActivity.this)) {
            Toast.makeText(SdkJuheSdh5PayActivity.this, "您还未安装支付宝", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(SdkJuheSdh5PayActivity.this, "点击支付宝支付", Toast.LENGTH_LONG).show();
        if (mvpJuhePayBean == null) {
            LoggerUtils.i("alipay", "传入参数为空");
            return;
        }

        DialogUtil.showDialog(SdkJuheSdh5PayActivity.this, "正在努力的加载...");
        // The result arrives in JuheSDh5AliPaySuccess or JuheSDh5AliPayFailed.
        juheSDh5PayPresenterImp.JuheSDh5AliPay(mvpJuhePayBean, SdkJuheSdh5PayActivity.this);
    }


    @Override
    public void JuheSDh5WxPaySuccess(String strMsg, MVPJuheSDh5PayReturnBean.DataBean dataBean) {

        try {
            // Wrapped so an error while dismissing cannot stop the listener callback below.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports code 1 with the server message to the shared listener; the failure callbacks
        // report 0.
        Delegate.listener.callback(1, strMsg);

        LoggerUtils.i("微信预交易下单成功");

        String order_id = dataBean.getOrder_id();
        // Only pay_url is used. It goes to the web page as the "url" extra, and finish() removes
        // this picker so back does not return to it.
        String pay_url = dataBean.getPay_url();
        String channel_id = dataBean.getChannel_id();
        Bundle bundle = new Bundle();
        bundle.putString("title","微信支付");
        bundle.putString("url",pay_url);

        //启动H5支付页面
        Intent intent = new Intent(SdkJuheSdh5PayActivity.this, JuheZFBH5_WebActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();

    }

    @Override
    public void JuheSDh5WxPayFailed(String strMsg, String failType) {
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Delegate.listener.callback(0, strMsg);
        LoggerUtils.i("微信预交易下单失败");
    }

    @Override
    public void JuheSDh5AliPaySuccess(String strMsg, MVPJuheSDh5PayReturnBean.DataBean dataBean) {

        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String order_id = dataBean.getOrder_id();
        String payCode = dataBean.getPayCode();
        String pay_url = dataBean.getPay_url();
        String channel_id = dataBean.getChannel_id();

        // An empty payCode ends here with the dialog already gone and no page opened. This method
        // never calls Delegate.listener.
        if (TextUtils.isEmpty(payCode))return;

        final String alipays = "alipays://platformapi/startapp?appId=20000067&url=";
        // payCode goes through StringUtils.urlEnodeUTF8 and is appended after "url=" as the last
        // query parameter.
        String alipayUrl = alipays + StringUtils.urlEnodeUTF8(payCode);
        try {
            // URI_INTENT_SCHEME builds the intent from the alipays: URI. If parsing fails or no
            // app handles it, the exception is only printed and this activity stays open.
            Intent intent = Intent.parseUri(alipayUrl, Intent.URI_INTENT_SCHEME);
            startActivity(intent);
            finish();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void JuheSDh5AliPayFailed(String strMsg, String failType) {

        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Delegate.listener.callback(0, strMsg);
        LoggerUtils.i("支付宝返回订单信息失败");
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData so the presenter no longer calls this view after it is
        // destroyed.
        juheSDh5PayPresenterImp.detachView();

    }

}
