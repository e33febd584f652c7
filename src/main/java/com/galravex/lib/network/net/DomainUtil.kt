/*
 * Picks one set of server URLs for the SDK and writes it into the shared HttpConstant fields.
 * domainConfig reads HttpConstant.SDK_DOMAIN and calls one of two private initialisers. Each
 * initialiser first fills the reserve URLs and then, by build flavor, the primary statistics,
 * user, pay, union-pay, appraisal, voice and push URLs. StatisInterceptor compares request hosts
 * against these primary fields and retries on the reserve ones, so domainConfig has to run before
 * requests are sent or those comparisons use whatever HttpConstant held before.
 */
package com.galravex.lib.network.net

/**
 * 域名配置
 */
object DomainUtil {

    // 当前构建的发布环境
    private const val FLAVOR = "product"

    /**
     * 初始化切换发布环境
     */
    fun domainConfig() {
        // Only "1" selects the second set; "0" and any other value fall through to initialDomain,
        // so a mistyped value still yields a full configuration.
        when (HttpConstant.SDK_DOMAIN) {
            "0" -> {
                //掌上直改域名
                initialDomain()
            }
            "1" -> {
                //掌上先下域名
                xianXiaDomain()
            }
            else -> {
                //掌上直改域名
                initialDomain()
            }
        }
    }

    /**
     * 初始化直改域名
     */
    private fun initialDomain() {
        // Reserve URLs are set whatever the flavor; StatisInterceptor retries on them after a
        // thrown error or a 5xx response, pairing user, pay, appraisal, voice, union-pay and
        // security with their primary counterparts.
        HttpConstant.reserveBaseURL = "https://user-sdkv2.backup-domain.example"
        HttpConstant.reserveBasePayURL = "https://pay-sdkv2.backup-domain.example"
        HttpConstant.reserveBaseAppraisalURL = "https://api.backup-domain.example"
        HttpConstant.reserveBaseVoiceURL = "https://voice.backup-domain.example"
        HttpConstant.reserveBaseUnionPayURL = "https://pay-sdkv2.backup-domain.example"
        HttpConstant.reserveBaseSecurityURL = "https://fzb.backup-domain.example"
        // Branches on the FLAVOR constant: "check" and "pre" pick test and pre-release hosts, and
        // every other value, including "product", picks the production hosts. Each branch assigns
        // the same nine fields, so switching flavor leaves none of them pointing at another
        // environment.
        when {
            FLAVOR == "check" -> {
                HttpConstant.statisticsUrl = "https://track-test.sdk-service.example"
                HttpConstant.statisticsBackUpUrl = "https://track-test.sdk-service.example"
                HttpConstant.appraisalUrl = "https://api-test.sdk-service.example"
                HttpConstant.baseURL = "https://user-sdkv2-test.test-domain.example"
                HttpConstant.baseURL_pay = "https://pay-sdkv2-test.test-domain.example"
                HttpConstant.baseURL_union_pay = "https://pay-sdkv2-test.union-domain.example"
                HttpConstant.voiceUrl = "https://voice-test.sdk-service.example"
                HttpConstant.baseURL_push = "https://push-test.sdk-service.example"
                HttpConstant.baseURL_tripartite = "https://ad-test.sdk-service.example"
            }
            FLAVOR == "pre" -> {
                HttpConstant.statisticsUrl = "https://log-pre.sdk-service.example"
                HttpConstant.statisticsBackUpUrl = "https://log-pre.sdk-service.example"
                HttpConstant.appraisalUrl = "https://api-pre.sdk-service.example"
                HttpConstant.baseURL = "https://user-sdkv2-pre.main-domain.example"
                HttpConstant.baseURL_pay = "https://pay-sdkv2-pre.main-domain.example"
                HttpConstant.baseURL_union_pay = "https://pay-sdkv2-pre.main-domain.example"
                HttpConstant.voiceUrl = ""
                HttpConstant.baseURL_push = "https://push-pre.sdk-service.example"
                HttpConstant.baseURL_tripartite = "https://ad-pre.sdk-service.example"
            }
            else -> {
                // Statistics and its backup share one URL in every branch of both initialisers, so
                // the interceptor's log-store retry reaches the same host with only its path
                // changed.
                HttpConstant.statisticsUrl = "https://log.sdk-service.example"
                HttpConstant.statisticsBackUpUrl = "https://log.sdk-service.example"
                HttpConstant.appraisalUrl = "https://api.sdk-service.example"
                HttpConstant.baseURL = "https://user-sdkv2.main-domain.example"
                HttpConstant.baseURL_pay = "https://pay-sdkv2.main-domain.example"
                HttpConstant.baseURL_union_pay = "https://pay-sdkv2.union-domain.example"
                HttpConstant.voiceUrl = "https://voice.sdk-service.example"
                HttpConstant.baseURL_push = "https://push.sdk-service.example"
                HttpConstant.baseURL_tripartite = "https://ad.sdk-service.example"
            }
        }
    }

    /**
     * 初始化现下域名
     */
    private fun xianXiaDomain() {
        // Only this initialiser sets the four privacy page URLs; after initialDomain they keep
        // whatever value HttpConstant gives them elsewhere.
        HttpConstant.user_privacy = "https://privacy.data.alt-domain.example/Privacy.html?game_id=12"
        HttpConstant.user_resign_privacy = "https://privacy.data.alt-domain.example/register.html?game_id=12"
        HttpConstant.children_privacy = "https://privacy.data.alt-domain.example/children.html?game_id=12"
        HttpConstant.third_list_privacy = "https://privacy.data.alt-domain.example/tripartite.html?game_id=12"

        // Voice and security reserves here use the same hosts as in initialDomain, while the user,
        // pay, appraisal and union-pay reserves move to this set's own hosts.
        HttpConstant.reserveBaseURL = "https://user-sdkv2.api.alt-domain.example"
        HttpConstant.reserveBasePayURL = "https://pay-sdkv2.api.alt-domain.example"
        HttpConstant.reserveBaseAppraisalURL = "https://api.api.alt-domain.example"
        HttpConstant.reserveBaseVoiceURL = "https://voice.backup-domain.example"
        HttpConstant.reserveBaseUnionPayURL = "https://pay-sdkv2.api.alt-domain.example"
        HttpConstant.reserveBaseSecurityURL = "https://fzb.backup-domain.example"
        // Unlike initialDomain, no branch here assigns baseURL_tripartite, so it keeps whatever
        // value it held before this call.
        when {
            FLAVOR == "check" -> {
                HttpConstant.statisticsUrl = "https://log.api.alt-domain-cn.example"
                HttpConstant.statisticsBackUpUrl = "https://log.api.alt-domain-cn.example"
                HttpConstant.appraisalUrl = "https://api-test1.sdk-service.example"
                HttpConstant.baseURL = "https://user-sdkv2-test1.test-domain.example"
                HttpConstant.baseURL_pay = "https://pay-sdkv2-test1.test-domain.example"
                HttpConstant.baseURL_union_pay = "https://pay-sdkv2-test1.union-domain.example"
                HttpConstant.voiceUrl = "https://voice-test1.sdk-service.example"
                HttpConstant.baseURL_push = "https://push-test.sdk-service.example"
            }
            // This pre-release branch reuses the appraisal, user, pay, union-pay, voice and push
            // values of initialDomain's pre branch, so only the statistics host differs between
            // the two sets for this flavor.
            FLAVOR == "pre" -> {
                HttpConstant.statisticsUrl = "https://log.api.alt-domain-cn.example"
                HttpConstant.statisticsBackUpUrl = "https://log.api.alt-domain-cn.example"
                HttpConstant.appraisalUrl = "https://api-pre.sdk-service.example"
                HttpConstant.baseURL = "https://user-sdkv2-pre.main-domain.example"
                HttpConstant.baseURL_pay = "https://pay-sdkv2-pre.main-domain.example"
                HttpConstant.baseURL_union_pay = "https://pay-sdkv2-pre.main-domain.example"
                HttpConstant.voiceUrl = ""
                HttpConstant.baseURL_push = "https://push-pre.sdk-service.example"
            }
            else -> {
                HttpConstant.statisticsUrl = "https://log.api.alt-domain-cn.example"
                HttpConstant.statisticsBackUpUrl = "https://log.api.alt-domain-cn.example"
                HttpConstant.appraisalUrl = "https://api.api.alt-domain-cn.example"
                HttpConstant.baseURL = "https://user-sdkv2.api.alt-domain-cn.example"
                HttpConstant.baseURL_pay = "https://pay-sdkv2.api.alt-domain-cn.example"
                HttpConstant.baseURL_union_pay = "https://pay-sdkv2.api.alt-domain-cn.example"
                HttpConstant.voiceUrl = "https://voice.sdk-service.example"
                HttpConstant.baseURL_push = "https://push.sdk-service.example"
            }
        }
    }

}
