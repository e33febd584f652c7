/*
 * Handles the reply to a batch upload of events read from the local statistics table: success
 * deletes stored rows, failure keeps them and, on a 401, asks for a new token.
 */
package com.galravex.statistics.constant

import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.log.GMLogUtils

/**
 * 数据来源sqlite
 */
class EventsDataCallBack : AbsBaseRequest.CallBack<ResponseBean<*>>() {
    override fun onRequestDefeat(data: ResponseBean<*>?) {
        GMLogUtils.e("sendEventsData-----onRequestDefeat: ")
        if (data?.code == 401) StatisConstant.refreshStsToken()
    }

    override fun onRequestSuccess(data: ResponseBean<*>?) {
        GMLogUtils.e("sendEventsData----onRequestSuccess: ")
        StatisticsSql.delete()
    }
}
