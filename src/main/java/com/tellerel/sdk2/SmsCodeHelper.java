/*
 * Two static helpers send asynchronous Retrofit requests for phone sign-in. loadCountryCodes
 * fetches dialing codes using AppConfig.token and hands the list to a listener. sendSmsCode checks
 * the phone number and normalizes the country code. It then signs the request with an MD5 of its
 * parameters and passes the returned data to the listener. Every response and failure callback
 * dismisses the loading dialog, and a network failure shows an exception dialog with the
 * throwable's text.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.text.TextUtils;

import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Codes;
import com.tellerel.sdk2.beans.PhoneCode;
import com.tellerel.sdk2.listener.CountryNumListener;
import com.tellerel.sdk2.listener.StringListener;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsCodeHelper {
    public static int STATE_IDLE = 0x01;

    public static int STATE_SENT = 0x02;
    public static int STATE_RESENT = 0x02;

    public static int STATE_VERIFIED = 0x03;


    //获取手机区号
    public static void loadCountryCodes(final Activity activity, final CountryNumListener listener) {
        // A null body passes null to the listener, code 1 passes the list, and any other code only
        // shows the server message. The listener is not called on failure.
        HttpClientFactory.createApiService().getCountryNum(ApiPaths.countryNumPath, AppConfig.token).enqueue(new Callback<Codes<PhoneCode>>() {
            @Override
            public void onResponse(Call<Codes<PhoneCode>> call, Response<Codes<PhoneCode>> response) {
                DialogUtils.dismissLoadingDialog();

                if (response.body() == null) {
                    listener.getNumData(null);
                    return;
                }

                if (response.body().code == 1) {
                    listener.getNumData(response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Codes<PhoneCode>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();

                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    //发送验证码
    public static void sendSmsCode(final Activity activity, String phone, String cCode, int scene, final StringListener listener) {
        // An empty or null phone only shows a toast: no request is sent, no loading dialog appears
        // and the listener is never called.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showL(activity, "请输入手机号");
        } else {
            DialogUtils.loadingStart(activity, "正在发送短信,请稍候......");

            // "+44" becomes "44" and an empty or null code becomes "86"; replace removes every
            // plus sign, not just a leading one.
            if (TextUtils.isEmpty(cCode)) {
                cCode = "86";
            } else {
                if (cCode.contains("+")) {
                    cCode = cCode.replace("+", "");
                }
            }

            // The hash covers phone, scene and time joined as text plus a fixed suffix. With phone
            // 13800000000, scene 1 and time T, the input is "138000000001" then T then the suffix.
            // The same time string is also sent as a parameter.
            String time = RequestUtils.getTime();
            HttpClientFactory.createApiService().sendSms(ApiPaths.sendSmsPath, phone, cCode, time, scene, RequestUtils.md5(phone + scene + time + "YOUR_SIGN_KEY")).enqueue(new Callback<Code<String>>() {
                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    DialogUtils.dismissLoadingDialog();

                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                }

                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    DialogUtils.dismissLoadingDialog();

                    // A null body or a code other than 1 shows a toast without calling the
                    // listener; only code 1 delivers data to listener.token.
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "发送失败");
                        return;
                    }

                    if (response.body().code == 1) {
                        ToastUtils.showL(activity, "发送成功");
                        listener.token(response.body().data);
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                    }
                }
            });
        }
    }
}
