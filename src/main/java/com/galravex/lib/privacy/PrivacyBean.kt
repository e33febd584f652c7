/*
 * Holds privacy and agreement text mapped from the JSON keys named in each @JsonKey; every field
 * is a nullable String that starts as null.
 */
package com.galravex.lib.privacy

import com.mitenia.annotation.JsonKey

class PrivacyBean {

    /**
     * Mapped from the key "code" like the other fields.
     */
    @JsonKey("code")
    var code: String? = null

    /**
     * 用户协议
     */
    @JsonKey("privacy_agree")
    var privacy_agree: String? = null

    /**
     * 公约
     */
    @JsonKey("protocol")
    var protocol: String? = null

    /**
     * 合作厂商信息列表
     */
    @JsonKey("share_list")
    var share_list: String? = null

    /**
     *注册协议
     */
    @JsonKey("register_agree")
    var register_agree: String? = null

    /**
     *儿童隐私保护
     */
    @JsonKey("children_privacy")
    var children_privacy: String? = null

}
