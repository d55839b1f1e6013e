/*
 * Gives the screens one entry point to the HTTP API and to the saved member. Each request goes
 * through service(), which builds or reuses a Retrofit over the shared OkHttp client, and returns
 * an RxJava stream the caller subscribes to; only geocodeLocation picks its own threads. The
 * member is stored as Gson JSON in private SharedPreferences, so the application must have run
 * onCreate before member, updateMember or clearMemberCache are used. Calls that send the member's
 * id read it from that store at call time.
 */
package com.quaveto.fisher.net

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.gson.Gson
import com.quaveto.fisher.app.Constants
import com.quaveto.fisher.app.KKApplication_
import com.quaveto.fisher.model.BaseResponse
import com.quaveto.fisher.model.HomeInfoModel
import com.quaveto.fisher.model.LocationModel
import com.quaveto.fisher.model.MemberInsureModel
import com.quaveto.fisher.model.MemberModel
import com.quaveto.fisher.model.NoticeModel
import com.quaveto.fisher.net.utils.HeaderInterceptor
import com.quaveto.fisher.net.utils.NetLogger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The association's server, through one Retrofit client over one OkHttp client, and the member
 * saved on the device.
 */
object ApiWrapper {

    /**
     * The setting that names the server; its default is this machine.
     */
    const val BASE_URL_PROPERTY = "fisher.baseUrl"
    /**
     * Retrofit rejects a base URL that does not end in a slash, so any value set through
     * BASE_URL_PROPERTY needs one too.
     */
    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"
    private const val MEMBER_KEY = "member"

    private val gson = Gson()

    /**
     * Application interceptors run in the order they are added, so the body logger sees each
     * request after HeaderInterceptor has changed it. This client is kept across every Retrofit
     * rebuild.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(HttpLoggingInterceptor(NetLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()

    /**
     * Cached instance, read and replaced only inside the synchronized service(). It is null until
     * the first request.
     */
    private var retrofit: Retrofit? = null

    /**
     * Built on first use, and again only when the base-URL setting changes.
     */
    @Synchronized
    private fun service(): ApiService {
        // Read on every call, so changing the property redirects the next request. The first call
        // builds a Retrofit and later calls reuse it while the URL matches; after the property
        // changes the URLs differ, and a new Retrofit replaces the old one.
        val baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)
        var current = retrofit
        if (current == null || current.baseUrl().toString() != baseUrl) {
            current = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
            retrofit = current
        }
        return current!!.create(ApiService::class.java)
    }

    /**
     * Fetched anew on each use through KKApplication_.getInstance(), which throws until the
     * application's onCreate has run.
     */
    private val preferences
        get() = KKApplication_.getInstance().getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE)

    /**
     * 已登录的会员，未登录为 null
     */
    val member: MemberModel?
        get() = preferences.getString(MEMBER_KEY, null)?.let { gson.fromJson(it, MemberModel::class.java) }

    /**
     * apply writes to disk in the background but updates the in-memory values at once, so the
     * member getter sees the change immediately.
     */
    fun updateMember(member: MemberModel?) {
        preferences.edit().putString(MEMBER_KEY, gson.toJson(member)).apply()
    }

    /**
     * commit blocks until the removal is written and returns whether the write succeeded.
     */
    fun clearMemberCache(): Boolean {
        return preferences.edit().remove(MEMBER_KEY).commit()
    }

    /**
     * Passes the reply through unchanged, so the caller must check isSuccessful itself.
     */
    fun sendMsgCode(mobile: String): Single<BaseResponse<String>> = service().sendMsgCode(mobile)

    /**
     * 校验验证码；失败的应答变成带服务器消息的错误
     */
    fun checkMsgCode(mobile: String, code: String): Single<BaseResponse<MemberModel>> =
            service().checkMsgCode(mobile, code).map {
                // For example, a reply with code 1 and msg 验证码错误 ends the Single with that text as
                // the error message. A null msg gives Constants.unknownError instead.
                if (!it.isSuccessful()) throw Exception(it.msg ?: Constants.unknownError)
                it
            }

    /**
     * Retrofit leaves out a query parameter whose value is null, so with no id the request carries
     * no memberid.
     */
    fun homeInfo(memberid: String?): Observable<BaseResponse<HomeInfoModel>> = service().homeInfo(memberid)

    /**
     * Only data is kept and code is not checked. A refusal whose data is null therefore reaches
     * the caller as an empty list.
     */
    fun listMemberInsure(memberid: String): Observable<List<MemberInsureModel>> =
            service().listMemberInsure(memberid).map { it.data ?: arrayListOf() }

    /**
     * With nobody saved, memberid is null and is left out of the query.
     */
    fun getNotice(): Observable<BaseResponse<List<NoticeModel>>> = service().getNotice(member?.memberid)

    /**
     * All ids go in one comma-joined field: delNotice("3", "7") posts ids=3,7, and no ids posts an
     * empty value.
     */
    fun delNotice(vararg noticeIds: String): Observable<BaseResponse<String>> =
            service().delNotice(member?.memberid, noticeIds.joinToString(","))

    /**
     * 设备最后已知位置的逆地理编码；自行切换线程，结果回到主线程
     */
    fun geocodeLocation(activity: Activity): Observable<LocationModel> =
            RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .observeOn(Schedulers.io())
                    .flatMap { granted ->
                        if (!granted) throw Exception("未获得定位权限")
                        // Runs on the io thread chosen above, so the location lookup and the
                        // request stay off the main thread. A reading at 29.99, 122.2 is sent as
                        // location=29.99,122.2.
                        val location = lastKnownLocation(activity) ?: throw Exception("无法获取当前位置")
                        service().geocoder("${location.latitude},${location.longitude}")
                    }
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Reached only from geocodeLocation, after the location permission was granted.
     */
    @Suppress("MissingPermission")
    private fun lastKnownLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Asks only enabled providers, some of which may have no last reading, and keeps the
        // newest by time. Null means no provider has a reading.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    /**
     * The paths have no leading slash, so Retrofit resolves them under the base URL's own path.
     */
    private interface ApiService {
        @FormUrlEncoded
        @POST("api/sms/send")
        fun sendMsgCode(@Field("mobile") mobile: String): Single<BaseResponse<String>>

        @FormUrlEncoded
        @POST("api/sms/check")
        fun checkMsgCode(@Field("mobile") mobile: String, @Field("code") code: String): Single<BaseResponse<MemberModel>>

        @GET("api/home")
        fun homeInfo(@Query("memberid") memberid: String?): Observable<BaseResponse<HomeInfoModel>>

        @GET("api/insure/list")
        fun listMemberInsure(@Query("memberid") memberid: String): Observable<BaseResponse<ArrayList<MemberInsureModel>>>

        @GET("api/notice/list")
        fun getNotice(@Query("memberid") memberid: String?): Observable<BaseResponse<List<NoticeModel>>>

        @FormUrlEncoded
        @POST("api/notice/delete")
        fun delNotice(@Field("memberid") memberid: String?, @Field("ids") ids: String): Observable<BaseResponse<String>>

        @GET("api/geocoder")
        fun geocoder(@Query("location") location: String): Observable<LocationModel>
    }
}
