/*
 * Confirms or cancels a logout for the account stored in JuheGlobalData.juheloginAccount. Pressing
 * the logout button sends that account to JuheLogoutPresenterImp, whose result arrives in
 * logoutSuccess or logoutFailed. Each of those reports to the game through Delegate.listener (1 on
 * success, 0 on failure), shows a toast and closes the screen. The presenter is attached in
 * initData and detached in onDestroy.
 */
package com.galvelin.sdk.sdk_inter.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvelin.sdk.sdk_inter.base.SdkBaseActivity;
import com.galvelin.sdk.sdk_inter.call.Delegate;
import com.galvelin.sdk.sdk_inter.config.JuheGlobalData;
import com.galvelin.sdk.sdk_inter.mvp.Imp.JuheLogoutPresenterImp;
import com.galvelin.sdk.sdk_inter.mvp.view.MVPJuheLogoutView;
import com.galvelin.sdk.sdk_inter.tools.LoggerUtils;
import com.galvelin.sdk.sdk_inter.tools.MResourceUtl;

public class SdkJuheLogoutActivity extends SdkBaseActivity implements MVPJuheLogoutView {

    private static final String TAG = "JuheLogoutActivity";
    TextView juhelogout;
    TextView juhecancel;
    /**
     * This is copied from the global login state each time logout is pressed and starts empty.
     */
    private String juheloginAccount = "";
    private JuheLogoutPresenterImp juheLogoutPresenterImp;

    @Override
    public void processClick(View v) {

        int id = v.getId();
        // Button ids are resolved by resource name on each click, using the same names as
        // initViews.
        int LOGOUT = MResourceUtl.getIdByName(getApplication(), "id", "mvpjuhelogout");
        int CANCEL = MResourceUtl.getIdByName(getApplication(), "id", "mvpjuhecancel");

        if (id == LOGOUT) {
            logoutMethod();
        }else if (id == CANCEL){
            cancelMethod();
        }
    }

    @Override
    public void changeClick(CompoundButton buttonView, boolean isChecked) {

    }

    private void cancelMethod() {

        this.finish();

    }


    private void logoutMethod() {
        juheloginAccount = JuheGlobalData.juheloginAccount;
        // With no logged-in account, no request is sent and the screen stays open after the toast.
        if (TextUtils.isEmpty(juheloginAccount)){
            showToast("当前无账号登录");
            return;
        }

        //发起登出请求
        juheLogoutPresenterImp.logout(juheloginAccount, this);

    }


    @Override
    public int getLayoutId() {

        return MResourceUtl.getIdByName(getApplication(), "layout", "bf_juhe_logout");
    }

    @Override
    public void initData() {

        juheLogoutPresenterImp = new JuheLogoutPresenterImp();
        juheLogoutPresenterImp.attachView(this);

    }

    @Override
    public void initViews() {

        juhelogout = $(MResourceUtl.getIdByName(getApplication(), "id", "mvpjuhelogout"));
        juhecancel = $(MResourceUtl.getIdByName(getApplication(), "id", "mvpjuhecancel"));
    }

    @Override
    public void initListener() {

        setOnClick(juhelogout);
        setOnClick(juhecancel);
    }

    @Override
    public void initFunction() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        juheLogoutPresenterImp.detachView();
    }

    @Override
    public void logoutSuccess(String logoutType, String username) {

        // Code 1 with the username reports success to the game layer.
        Delegate.listener.callback(1, username);
        LoggerUtils.i("登出成功");

        showAppInfo("", "登出成功");
        finish();
    }

    @Override
    public void logoutFailed(String code, String message) {

        // Code 0 reports failure. The screen closes in this case too, so the user must reopen it
        // to retry.
        Delegate.listener.callback(0, "logout success");
        LoggerUtils.i("登出失败");

        showAppInfo("", "登出失败");
        this.finish();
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
