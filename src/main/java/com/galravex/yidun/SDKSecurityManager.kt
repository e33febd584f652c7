/*
 * Wraps the HTProtect anti-cheat SDK in a singleton that gates most calls on whether its init
 * succeeded. initSecurity starts the SDK and sets yiDunInitSuccess from the init callback, and
 * logOutForYiDun, postSceneDataCheck and setRoleInfo return early while that flag is false.
 * setRoleInfo passes role data to the SDK and then calls postSceneDataCheck, which fetches a token
 * asynchronously and hands it to yiDunCheckSecurity for upload to the backend. An init result of
 * 400 also sends the SDK message to the backend through onHandleInit400, and any returned config
 * is fed back into the SDK.
 */
package com.galravex.yidun

import android.content.Context
import android.util.Log
import com.netease.htprotect.HTProtect
import com.netease.htprotect.HTProtectConfig
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMFastClickUtil
import com.galravex.lib.util.MD5Util
import com.galravex.yidun.bean.YiDunConfigBean
import com.galravex.yidun.request.YiDunCheckSecurityRequest
import com.galravex.yidun.request.YiDunInitReportRequest
import com.galravex.yidun.util.RequestCmdID
import org.json.JSONObject

object SDKSecurityManager {

    val TAG = "security_sdkiiiii"

    /**
     * This flag is separate from yiDunInitSuccess, and this object changes it only through
     * set_init, so it says nothing about the SDK's real state.
     */
    private var is_init = false
    /**
     * Only the init callback writes this flag, so calls made before that callback runs are
     * skipped.
     */
    private var yiDunInitSuccess = false
    private const val gamePlayerId: Int = 100
    private const val sceneId: Int = 101
    private const val YD_HTP_BUSINESS_ID = "YOUR_YD_HTP_BUSINESS_ID"
    private const val YD_PRODUCT_ID = "YOUR_YD_PRODUCT_ID"
    /**
     * 停用易盾
     */
    fun logOutForYiDun() {
        if (!yiDunInitSuccess) {
            Log.e(TAG, "易盾未成功初始化")
            return
        }
        // 关闭触摸监听
        HTProtect.unregisterTouchEvent()
        // 注销防外挂
        HTProtect.logOut()
        Log.e(TAG, "易盾反外挂logOut")
    }

    /**
     * 上报场景数据
     */
    fun postSceneDataCheck(roleId: String, roleName: String, serverId: Int, uid: String) {
        if (!yiDunInitSuccess) {
            Log.e(TAG, "易盾未成功初始化")
            return
        }
        // Throttles uploads using the time that yiDunCheckSecurity records on both success and
        // failure, so a failed upload still starts the wait.
        if (GMFastClickUtil.isYDFastPostData()) {
            Log.e(TAG, "易盾数据上报取消")
            return
        }
        // A null or non-200 result does not drop the report; the check is still sent, with an
        // empty token.
        HTProtect.getTokenAsync(2000, YD_HTP_BUSINESS_ID) {
            if (it != null && it.code == 200) {
                val token = it.token
                Log.d(TAG, "易盾反外挂获取htpToken成功")
                yiDunCheckSecurity(roleId, roleName, serverId, uid, token)
            } else {
                Log.d(TAG, "易盾反外挂获取htpToken失败")
                yiDunCheckSecurity(roleId, roleName, serverId, uid, "")
            }
        }
    }

    /**
     * 是否初始化
     *
     * @return Boolean
     */
    fun is_init(): Boolean {
        return is_init
    }

    /**
     * 设置是否初始化
     *
     * @param is_init Boolean
     */
    fun set_init(is_init: Boolean) {
        this.is_init = is_init
    }


    /**
     * 设置易盾反外挂角色信息，并上报场景数据
     *
     * @param roleId String
     * @param roleName String
     * @param roleAccount String
     * @param roleServer String
     * @param gameId String
     * @param channel_id String
     */
    fun setRoleInfo(roleId: String, roleName: String, roleAccount: String, roleServer: String, gameId:String, channel_id:String) {
        if (!yiDunInitSuccess) {
            Log.e(TAG, "易盾未成功初始化")
            return
        }
        Log.d(TAG, "易盾反外挂setRoleInfo start")
        val jsonObject = JSONObject()
        jsonObject.put("GameVersion",gameId)
        jsonObject.put("AssetVersion",channel_id)
        jsonObject.put("ChannelID", SDKConstant.SDK_APP_ID)
        // The device ID sent to the SDK is the MD5 of "0" followed by the raw ID, not the ID
        // itself.
        jsonObject.put("deviceID", MD5Util.md5("0" + DeviceInfoConstant.ID))
        // The numeric server value comes from roleServer and falls back to 0. For example, "12"
        // gives 12, while "s12" gives 0.
        HTProtect.setRoleInfo(YD_HTP_BUSINESS_ID, roleId, roleName, roleAccount, roleServer, roleServer.toIntOrNull() ?: 0, jsonObject.toString())
        Log.e(TAG, "易盾反外挂setRoleInfo")
        // The role account is what gets reported as uid.
        postSceneDataCheck(roleId, roleName, roleServer.toIntOrNull() ?: 0, roleAccount)
        // Touch monitoring starts after the role info is set and the report begins; logOutForYiDun
        // is what unregisters it.
        HTProtect.registerTouchEvent(gamePlayerId, sceneId)
    }

    /**
     * 易盾反外挂初始化
     *
     * @param context Context
     */
    fun initSecurity(context: Context) {
        // Repeat calls after a success do nothing. A failed init leaves the flag false, so calling
        // this again re-runs init.
        if (yiDunInitSuccess) {
            return
        }
        val config = HTProtectConfig()
        config.setGameKey("")
        config.setServerType(1)
        config.setChannel(HttpConstant.SDK_CHANNEL_ID)
        // The outcome is known only inside this callback. Codes 200 and 400 both count as success,
        // and any other code leaves the flag false.
        HTProtect.init(context, YD_PRODUCT_ID, { code, msg ->
            if (code != 200) {
                if (code != 400) {
                    Log.d(TAG, "易盾反外挂初始化失败,错误码：$code；错误信息：$msg")
                    yiDunInitSuccess = false
                } else {
                    Log.d(TAG, "易盾反外挂初始化成功400")
                    // The flag must be set before onHandleInit400 is called, because that method
                    // returns early while it is false.
                    yiDunInitSuccess = true
                    onHandleInit400(msg!!)
                }
            } else {
                Log.d(TAG, "易盾反外挂初始化成功")
                yiDunInitSuccess = true
            }
        }, config)

    }

    private fun onHandleInit400(sdkData: String) {
        if (!yiDunInitSuccess) {
            Log.d(TAG, "易盾未成功初始化")
            return
        }
        val request = YiDunInitReportRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<YiDunConfigBean>>() {
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.d(TAG, "onHandleInit400 error")
            }

            override fun onRequestSuccess(data: ResponseBean<YiDunConfigBean>?) {
                Log.d(TAG, "onHandleInit400 success")
                data?.data?.let {
                    // Config is applied only when both the response and its data are present; a
                    // failed request is only logged.
                    HTProtect.ioctl(RequestCmdID.Cmd_SetConfigData.value, it.configData)
                }

            }

        })
        // sdkData is the message string that HTProtect passed to the init callback along with code
        // 400.
        request.sendPostRequest(mutableMapOf<String, Any>("sdkData" to sdkData))
    }

    /**
     * 易盾反外挂上报可疑数据
     */
    fun yiDunCheckSecurity(
        roleId: String,
        roleName: String,
        serverId: Int,
        uid: String,
        htpToken: String
    ) {
        val request = YiDunCheckSecurityRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<ArrayList<String>>>() {
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                // Recording the time on failure as well keeps postSceneDataCheck from retrying
                // straight away.
                GMFastClickUtil.setLastYDPostDataTime(System.currentTimeMillis())
                Log.e(TAG, "易盾反外挂上报场景可疑数据失败")
            }

            override fun onRequestSuccess(data: ResponseBean<ArrayList<String>>?) {
                Log.e(TAG, "易盾反外挂上报场景可疑数据成功")
                GMFastClickUtil.setLastYDPostDataTime(System.currentTimeMillis())
            }

        })
        // mrData carries the HTProtect token, which is empty when fetching the token failed.
        request.sendPostRequest(
            mutableMapOf<String, Any>(
                "uid" to uid,
                "roleId" to roleId,
                "roleName" to roleName,
                "serverId" to serverId,
                "tsev" to false,
                "mrData" to htpToken,
                "deviceToken" to ""
            )
        )
    }
}
