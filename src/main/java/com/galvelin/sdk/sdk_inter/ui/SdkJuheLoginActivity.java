/*
 * Collects an account and password, checks them locally, and hands them with ConfigInfo's GameId
 * and AppId to JuheLoginPresenterImp. The presenter reports back through loginSuccess or
 * loginFailed. initFunction prefills the fields from the "juhe_rememberLogin" preferences that
 * loginSuccess writes. Results reach the game through Delegate.listener, with code 1 for success
 * and 0 for failure. The presenter is attached in initData and detached in onDestroy.
 */
package com.galvelin.sdk.sdk_inter.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvelin.sdk.sdk_inter.base.SdkBaseActivity;
import com.galvelin.sdk.sdk_inter.call.Delegate;
import com.galvelin.sdk.sdk_inter.config.ConfigInfo;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.Imp.JuheLoginPresenterImp;
import com.galvelin.sdk.sdk_inter.mvp.model.MVPJuheLoginBean;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheLoginView;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MResourceUtl;
import com.galvelin.sdk.sdk_inter.tools.NetUtils;

public class SdkJuheLoginActivity extends SdkBaseActivity implements MVPJuheLoginView {

    private static final String TAG = "JuheLoginActivity";
    /**
     * Both bounds are exclusive: juheloginMethod accepts only lengths strictly between min and
     * max, that is 5 to 19 characters after trimming, so a 4-character account such as "abcd" is
     * rejected.
     */
    private final int ACCOUNT_MAX_LENGTH = 20;
    private final int ACCOUNT_MIN_LENGTH = 4;
    private final int PASSWORD_MAX_LENGTH = 20;
    private final int PASSWORD_MIN_LENGTH = 4;
    private final String LOGIN_FORMERROR = "帐号/密码长度格式错误";
    private final String LENGTH_EMPTY = "请检查帐号/密码输入";
    @Override
    public void processClick(View v) {

        // Ids are looked up by resource name on every click, matching how initViews finds the same
        // buttons.
        int id = v.getId();
        int mvpjuhelogin = MResourceUtl.getIdByName(getApplication(), "id", "mvpjuhelogin");
        int mvpjuheclose = MResourceUtl.getIdByName(getApplication(), "id", "mvpjuheclose");
        if (id == mvpjuhelogin) {
            juheloginMethod();
        }else if (id == mvpjuheclose){
            
            juheCloseMethod();
        }
    }

    @Override
    public void changeClick(CompoundButton buttonView, boolean isChecked) {

    }

    private JuheLoginPresenterImp juheloginPresenterImp;

    private EditText account;
    private EditText passWord;
    private String mAccount;
    private String mPassWord;
    protected boolean accountTag;
    protected boolean passwordTag;
    private TextView juhelogin;

    private TextView juheclose;


    private SharedPreferences sharedPreferences;

    //点击关闭
    private void juheCloseMethod() {
        this.finish();

    }


    private void juheloginMethod() {
        /**
         * 请求网络如果有结果则提示登录成功否则登录失败并显示原因
         *
         */
        mAccount = account.getText().toString().trim();
        mPassWord = passWord.getText().toString().trim();

        // These flags are computed before the network and login-state checks but are used only in
        // the length check below.
        accountTag = mAccount.length() > ACCOUNT_MIN_LENGTH && mAccount.length() < ACCOUNT_MAX_LENGTH;
        passwordTag = mPassWord.length() > PASSWORD_MIN_LENGTH && mPassWord.length() < PASSWORD_MAX_LENGTH;

        if (!NetUtils.isNetWorkConnected(this)){
            Toast.makeText(this, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-empty JuheGlobalData.juheloginAccount means a session already exists, so a second
        // login is refused.
        if (!TextUtils.isEmpty(JuheGlobalData.juheloginAccount)){
            showToast("当前已登录!");
            return;
        }
        //空判断
        if (TextUtils.isEmpty(mAccount) && TextUtils.isEmpty(mPassWord)) {
            showToast(LENGTH_EMPTY);
            return;
        }
        //长度判断
        if (!accountTag || !passwordTag) {
            showToast(LOGIN_FORMERROR);
            return;
        }

        //登录
        //销毁Activity
        //提示成功 提示失败
        System.out.println("GameId = "+ ConfigInfo.GameId+"    AppId = "+ConfigInfo.AppId);
        // The presenter answers through this activity's MVPJuheLoginView callbacks.
        MVPJuheLoginBean mvpJuheLoginBean = new MVPJuheLoginBean(mAccount, mPassWord, ConfigInfo.GameId, ConfigInfo.AppId);
        juheloginPresenterImp.login(mvpJuheLoginBean, this);


    }


    @Override
    public int getLayoutId() {

        return MResourceUtl.getIdByName(getApplication(), "layout",
                "bf_juhe_login");
    }


    @Override
    public void initViews() {

        account = $(MResourceUtl.getIdByName(getApplication(), "id", "juhe_loginusername"));
        passWord = $(MResourceUtl.getIdByName(getApplication(), "id", "juhe_loginpassword"));
        juhelogin = $(MResourceUtl.getIdByName(getApplication(), "id", "mvpjuhelogin"));


        juheclose = $(MResourceUtl.getIdByName(getApplication(), "id", "mvpjuheclose"));

    }

    @Override
    public void initData() {

        juheloginPresenterImp = new JuheLoginPresenterImp();
        juheloginPresenterImp.attachView(this);
    }

    @Override
    public void initListener() {

        setOnClick(juhelogin);


        setOnClick(juheclose);
    }

    @Override
    public void initFunction() {

        // This private preferences file is shared with loginSuccess and loginFailed. Missing keys
        // read as empty strings, which clear the fields.
        sharedPreferences = getSharedPreferences("juhe_rememberLogin", Context.MODE_PRIVATE);

        String juheaccount = sharedPreferences.getString("juheaccount", "");

        String juhepassword = sharedPreferences.getString("juhepassword", "");

        if (!TextUtils.isEmpty(juheaccount)) {

            account.setText(juheaccount);
        } else {
            account.setText("");
        }

        if (!TextUtils.isEmpty(juhepassword)) {
            passWord.setText(juhepassword);

        } else {
            passWord.setText("");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with attachView in initData.
        juheloginPresenterImp.detachView();
    }

    @Override
    public void loginSuccess(String registerType, String username) {
        // Code 1 with the username tells the game layer the login succeeded; loginFailed uses code
        // 0 with the server message.
        Delegate.listener.callback(1, username);//回调给游戏层

        LoggerUtils.i("登录成功");

        showAppInfo("", "登录成功");

            //保存账号密码
            sharedPreferences.edit().putString("juheaccount", account.getText().toString().trim()).commit();
            sharedPreferences.edit().putString("juhepassword", passWord.getText().toString().trim()).commit();

            finish();

    }

    @Override
    public void loginFailed(String code, String message) {
        Delegate.listener.callback(0, message);
        LoggerUtils.i("登录失败");
        showAppInfo("", "登录失败");
        // Only the password is removed, so the account name still prefills next time while the
        // password field comes up empty.
        sharedPreferences.edit().remove("juhepassword").commit();

    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void showAppInfo(String title, String message) {
        showToast(message);
    }
}
