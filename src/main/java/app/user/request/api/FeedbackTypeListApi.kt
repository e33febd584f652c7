/*
 * Endpoint definition pairing Endpoints.getUserUrl with the fixed v1 userFeedbackTypeList path
 * under /pb.
 */
package app.user.request.api

import app.net.util.Endpoints
import app.trade.endpoints.BaseEndpoint

/**
 * @Title：反馈类型列表
 */
class FeedbackTypeListApi : BaseEndpoint() {
    override fun getBaseUrl(): String = Endpoints.getUserUrl()
    override fun getPath(): String = "/pb/api/user/v1/userFeedbackTypeList"
}
