/*
 * Handles the privacy-agreement response by copying each text field into its matching global in
 * HttpConstant, so later code reads the agreement texts from there.
 */
package com.galravex.lib.util

import android.util.Log
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.privacy.PrivacyBean

class PrivacyInfoCallBack: AbsBaseRequest.CallBack<ResponseBean<PrivacyBean>>() {

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        Log.v("SDKConfigure", "隐私协议请求失败");
    }

    override fun onRequestSuccess(data: ResponseBean<PrivacyBean>?) {
        Log.v("SDKConfigure", "隐私协议请求成功");

        // Each check compares only against "", so a server value of "" leaves the earlier global
        // in place. A null response or null field is not equal to "", so null is written over the
        // earlier value.
        if (data?.data?.protocol != "") {
            HttpConstant.protocol = data?.data?.protocol
        }

        if (data?.data?.share_list != "") {
            HttpConstant.SDK_SHARE_LIST = data?.data?.share_list
        }

        if (data?.data?.register_agree != "") {
            HttpConstant.SDK_RESIGN_PRIVACY = data?.data?.register_agree
        }

        if (data?.data?.children_privacy != "") {
            HttpConstant.SDK_CHILDREN_PRIVACY = data?.data?.children_privacy
        }

        if (data?.data?.privacy_agree != "") {
            HttpConstant.SDK_USER_PRIVACY = data?.data?.privacy_agree
        }
    }
}
