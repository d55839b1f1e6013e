/*
 * Value types for home-screen rows, notices, the member, a reverse-geocoding reply, and the
 * labelled list the policy screen prints. A blank row defaults to 10 dp turned into whole pixels
 * with the device density, so at density 3 it is 30 px tall.
 */
package com.quaveto.fisher.model

import android.content.res.Resources
import android.graphics.Color

/**
 * 首页轮播
 */
data class BannerEntry(val banners: List<HomeInfoModel.Item>)

/**
 * 空白间隔，高度为像素
 */
data class BlankEntry(
        val height: Int = (10 * Resources.getSystem().displayMetrics.density).toInt(),
        val backgroundColor: Int = Color.TRANSPARENT
)

/**
 * 功能入口，fid 决定点击动作
 */
data class FuncEntry(val title: String, val iconRes: Int?, val fid: Int?, val colorRes: Int?)

/**
 * 资讯条目
 */
data class MsgEntry(val title: String, val content: String)

data class SectionEntry(val title: String)

data class QuerySectionModel(val title: String)

data class NoticeModel(val noticeId: String?, val content: String?, val ctime: String?)

/**
 * 会员
 */
data class MemberModel(val memberid: String?, val membername: String?, val mobile: String?, val address: String?)

/**
 * 逆地理编码结果
 */
class LocationModel(val status: Int, val result: Result) {
    class Result(val addressComponent: AddressComponent)

    class AddressComponent(val city: String)
}

/**
 * 按插入顺序保存的键值
 */
class SimpleKeyValueCollection {
    val map = LinkedHashMap<String, Any?>()

    /**
     * A repeated key replaces its value but keeps its first position. Null values are kept, and
     * the detail screen shows them as empty.
     */
    fun put(key: String, value: Any?) {
        map[key] = value
    }
}
