package com.hy.trading

import android.util.Log
import app.net.request.BaseRequest
import app.trade.endpoints.*
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.bean.AppParamDataBean
import com.hy.trading.bean.UrlDataBean
import com.hy.trading.callback.BaseCallback
import com.hy.trading.callback.InitCallback
import com.hy.trading.callback.SendSmsCallback
import java.io.File

/**
 * The answers of TradingSDKManager's requests. Each hands the caller the decoded answer (the request's
 * lastResponse) when it carries data, else the error; the type argument of Callback2 is what the answer is
 * decoded into.
 */
internal open class ResultCallback<B : ResponseBean<*>>(
    private val callback: BaseCallback?,
    private val request: BaseEndpoint
) : BaseRequest.Callback2<B>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: B?) {
        if (bean?.data == null) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
        } else {
            callback?.onSuccess(request.lastResponse)
        }
    }
}

/** SDK init: the state goes to 2 on success, back to 0 on failure so that init can be retried. */
internal class InitSdkCallback(
    private val callback: InitCallback?,
    private val request: AppParam,
    private val startTime: Long
) : BaseRequest.Callback2<ResponseBean<AppParamDataBean>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        TradingSDKManager.mInitState = 0
        callback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<AppParamDataBean>?) {
        val params = bean?.data
        if (params == null) {
            TradingSDKManager.mInitState = 0
            callback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        TradingSDKManager.mInitState = 2
        Log.d(TradingSDKManager.Tag, "init in ${System.currentTimeMillis() - startTime} ms")
        callback?.initSuccess(params)
        callback?.onSuccess(request.lastResponse)
    }
}

internal class AppParamsCallback(
    private val callback: InitCallback?,
    private val request: AppParam
) : BaseRequest.Callback2<ResponseBean<AppParamDataBean>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<AppParamDataBean>?) {
        val params = bean?.data
        if (params == null) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        callback?.initSuccess(params)
        callback?.onSuccess(request.lastResponse)
    }
}

/** Event tracking: nobody waits for it, the outcome is logged. */
internal class ReportDataCallback(
    private val eventName: String,
    private val request: TrackEvent
) : BaseRequest.Callback2<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        Log.d(TradingSDKManager.Tag, "report $eventName failed: ${data.code} ${data.msg}")
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        Log.d(TradingSDKManager.Tag, "report $eventName: ${request.lastResponse}")
    }
}

/** Listing images: the answer is a signed URL, to which the file is then PUT; the caller gets the answer. */
internal class UploadFileCallback(
    private val callback: BaseCallback?,
    private val file: File
) : BaseRequest.Callback2<ResponseBean<UrlDataBean>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        callback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<UrlDataBean>?) {
        val url = bean?.data?.url
        if (url.isNullOrEmpty()) {
            callback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        RawEndpoint().apply {
            rawPath = url
            callback = object : BaseRequest.Callback2<ResponseBean<Any>>() {
                override fun onRequestDefeat(data: ResponseBean<*>) {
                    this@UploadFileCallback.callback?.onError(data.code, "文件上传出错，请稍后重试")
                }

                override fun onRequestSuccess(result: ResponseBean<Any>?) {
                    this@UploadFileCallback.callback?.onSuccess(url)
                }
            }
        }.upload(file)
    }
}

internal class CheckUserCallback(callback: BaseCallback?, request: CheckUser) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class TradeIdCallback(callback: BaseCallback?, request: TradeId) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class OrderStatusCallback(callback: BaseCallback?, request: OrderStatus) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class CancelOrderCallback(callback: BaseCallback?, request: CancelOrder) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class UserMoneyBalanceCallback(callback: BaseCallback?, request: UserBalance) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class CheckConsignmentSwitchCallback(callback: BaseCallback?, request: CheckConsignmentSwitch) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class CloseConsignmentSwitchCallback(callback: BaseCallback?, request: CloseConsignmentSwitch) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class VerifyCodeOpenConsignmentSwitchCallback(callback: BaseCallback?, request: VerifyCode) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class GameSellCommodityCountCallback(callback: BaseCallback?, request: GameCommodityCount) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ExtractConfigCallback(callback: BaseCallback?, request: ExtractApplyConfig) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ExtractApplyForCallback(callback: BaseCallback?, request: ExtractApplySave) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ExtractRecordListCallback(callback: BaseCallback?, request: ExtractApplyPage) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ExtractRecordDetailsCallback(callback: BaseCallback?, request: ExtractApplyDetail) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class CancelExtractApplyCallback(callback: BaseCallback?, request: ExtractApplyCancel) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ExtractRedPointCallback(callback: BaseCallback?, request: ExtractApplyRedPoint) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ExtractAccountInfoCallback(callback: BaseCallback?, request: ExtractApplyUserInfo) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class SaleCurrencyListCallback(callback: BaseCallback?, request: CoinType) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class SellConfigCallback(callback: BaseCallback?, request: SellConfig) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class GameCurrencyGroundingCallback(callback: BaseCallback?, request: PublishCoin) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class CommodityListCallback(callback: BaseCallback?, request: MyCommodity) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class CommodityListPageCallback(callback: BaseCallback?, request: CommodityList) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class CommodityInfoCallback(callback: BaseCallback?, request: CommodityInfo) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class OffShelfCallback(callback: BaseCallback?, request: DownShelf) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class OnShelfCallback(callback: BaseCallback?, request: OnShelf) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class OnShelfTimeLimitCallback(callback: BaseCallback?, request: OnShelfLimit) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ModifyPriceCallback(callback: BaseCallback?, request: ModifyPrice) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class DeleteGoodsCallback(callback: BaseCallback?, request: DeleteCommodity) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class PlaceOrderCallback(callback: BaseCallback?, request: OrderPlace) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class PayOrderCallback(callback: BaseCallback?, request: PaymentEndpoint) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ItemConfirmCallback(callback: BaseCallback?, request: ItemConfirm) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ItemRejectCallback(callback: BaseCallback?, request: ItemReject) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class FinishBuyOrderListCallback(callback: BaseCallback?, request: FinishBuyOrderList) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class TakeBackRoleCallback(callback: BaseCallback?, request: TakeBackRole) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class TargetMineCommodityCallback(callback: BaseCallback?, request: TargetCommodity) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class TakeBackCommodityCallback(callback: BaseCallback?, request: TakeBack) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class ServerPageCallback(callback: BaseCallback?, request: ServerPage) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class RoleInfoCallback(callback: BaseCallback?, request: RoleInfo2) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class PublishAccountCheckCallback(callback: BaseCallback?, request: PublishAccountCheck) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class GameRoleGroundingCallback(callback: BaseCallback?, request: PublishAccount) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class MarqueeListCallback(callback: BaseCallback?, request: MarqueeList) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class SendSmsForPhoneLoginCallback(callback: SendSmsCallback?, request: SendSms) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class SendSmsForVerifyCodeCallback(callback: SendSmsCallback?, request: SendSms) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class SendPostCommonRequestCallback(callback: BaseCallback?, request: CustomEndpoint) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class SendGetCommonRequestCallback(callback: BaseCallback?, request: CustomEndpoint) : ResultCallback<ResponseBean<Any>>(callback, request)

internal class SendPutCommonRequestCallback(callback: BaseCallback?, request: CustomEndpoint) : ResultCallback<ResponseBean<Any>>(callback, request)
