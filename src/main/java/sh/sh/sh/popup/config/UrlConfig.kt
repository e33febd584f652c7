/*
 * Holds two page URLs, each computed lazily on first access. Comparing the literals "release" and
 * "pre" is always false, so the non-pre host is always returned.
 */
package sh.sh.sh.popup.config

object UrlConfig {

    val shelvesUrl: String by lazy {
        if ("release" == "pre") {
            "https://user-pre.shop.example/pages/h5sdk/shelves/shelves"
        } else {
            "https://user.shop.example/pages/h5sdk/shelves/shelves"
        }
    }

    val commodityListUrl: String by lazy {
        if ("release" == "pre") {
            "https://user-pre.shop.example/pages/h5sdk/commodityList/list?fromWhere=game"
        } else {
            "https://user.shop.example/pages/h5sdk/commodityList/list?fromWhere=game"
        }

    }

}
