package com.galravex.cloudphone

import android.util.Log
import com.galravex.cloudphone.base.network.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean

class SDKCloudPhoneManagerSendPostRequestClosure : AbsBaseRequest.CallBack<ResponseBean<Any>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        Log.d("SDKCloudPhone", "sendPostRequest onRequestDefeat:code=" + data.code + ",msg=" + data.msg)
    }

    override fun onRequestSuccess(data: ResponseBean<Any>?) {
        Log.d("SDKCloudPhone", "sendPostRequest onRequestSuccess:" + data?.data)
    }
}
