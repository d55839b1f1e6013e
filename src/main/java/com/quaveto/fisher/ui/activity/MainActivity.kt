/*
 * Builds a home screen as a three-column RecyclerView grid driven by a SlimAdapter, with one
 * binder per entry type (banner, section title, function card, blank spacer). After the views are
 * injected, the adapter, span rules and divider are set up first, then the home-info and location
 * requests start. When home info arrives, setupHomeViews stores the unread count and hands an
 * ordered entry list to the adapter. The function-card binder reads that count for its red dot and
 * sends taps to other screens by fid. homeInfo and unreadCount are the state shared between the
 * request callbacks and the binders.
 */
package com.quaveto.fisher.ui.activity

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.fondesa.recyclerviewdivider.manager.visibility.VisibilityManager
import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import com.quaveto.fisher.model.BannerEntry
import com.quaveto.fisher.model.BlankEntry
import com.quaveto.fisher.model.FuncEntry
import com.quaveto.fisher.model.HomeInfoModel
import com.quaveto.fisher.model.MsgEntry
import com.quaveto.fisher.model.SectionEntry
import com.quaveto.fisher.utils.Utils

import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_main)
open class MainActivity: BaseActivity() {

    private var openMessage: Boolean = false

    @ViewById(R.id.locationTextView)
    lateinit var locationTextView: TextView

    @ViewById(R.id.recyclerView)
    protected lateinit var recyclerView: RecyclerView

    /**
     * Assigned in initAdapter, which afterViews calls before anything reads it; the span lookup
     * and the click handlers would throw if they ran before that assignment.
     */
    protected lateinit var slimAdapter: SlimAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openMessage = intent.getBooleanExtra("open_message", false)
    }

    /**
     * Runs once the generated subclass has injected the views, so recyclerView and
     * locationTextView are usable here but not in onCreate.
     */
    @AfterViews
    protected fun afterViews() {
        initAdapter()
        val spanCount = 3
        val layoutManager = GridLayoutManager(this, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Function cards take one of the three spans and everything else takes the whole row,
            // so the three FuncEntry items after each section title fill exactly one row.
            override fun getSpanSize(position: Int): Int {
                val clazz = slimAdapter.getItem(position).javaClass
                return when (clazz) {
                    BannerEntry::class.java ->
                        spanCount
                    MsgEntry::class.java ->
                        spanCount
                    SectionEntry::class.java ->
                        spanCount
                    BlankEntry::class.java ->
                        spanCount
                    FuncEntry::class.java ->
                        1
                    else ->
                        spanCount
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        val divider =
            RecyclerViewDivider.with(this)
                    .size(Utils.dip2px(this, 1f))
                    .color(ContextCompat.getColor(this, R.color.defaultWindowBackgroundColor))
                    .visibilityManager(object : VisibilityManager {
                        // The group at index 1 draws only its bottom divider; every other group
                        // draws dividers on all sides.
                        override fun itemVisibility(groupCount: Int, groupIndex: Int): Long {
                            return when (groupIndex) {
                                1 ->
                                    VisibilityManager.SHOW_BOTTOM
                                else -> VisibilityManager.SHOW_ALL
                            }
                        }
                    })
                    .build()
                // The divider is attached after the layout manager is set.
                divider.addTo(recyclerView)
        fetchHomeInfo()
        initLocation()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the white status bar with dark icons is restored whenever
        // the activity comes back to the foreground.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white_status_bar)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()
    }

    private fun initLocation() {
        // Shows the geocoded city name; a failure only shows the throwable's message as a toast.
        api.geocodeLocation(this)
            .subscribe({ locationModel ->
                locationTextView.text = locationModel.result.addressComponent.city
            }, { throwable ->
                lToast(throwable.message)
            })
            .addTo(compositeDisposable)
    }

    /**
     * Holds the last model from fetchHomeInfo and is passed to NotificationActivity for fids 3 to
     * 5; it stays null until the first successful fetch.
     */
    private var homeInfo: HomeInfoModel? = null

    /**
     * 初始化 adapter
     */
    private fun initAdapter() {
        // enableDiff lets updateData compare the old and new lists instead of rebinding every row;
        // attachTo sets this adapter on recyclerView.
        slimAdapter = SlimAdapter.create()
                .register<BannerEntry>(R.layout.view_home_banner, SlimInjector<BannerEntry> { data, injector ->
                    val banner = injector.findViewById<Banner>(R.id.banner)
                    banner.setBannerStyle(1)
                    banner.setIndicatorGravity(6)
                    // Each slide stays for 5000 ms before the banner advances.
                    banner.setDelayTime(5000)
                    banner.setImageLoader(object : ImageLoader() {
                        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                            if (imageView != null) {
                                // Loads through Glide with the activity's context rather than the
                                // context argument; a null ImageView is skipped.
                                Glide.with(this@MainActivity.context).load(path).into(imageView)
                            }
                        }
                    })
                    // Opens the web page only when the tapped banner has non-blank content;
                    // position indexes data.banners directly.
                    banner.setOnBannerListener { position ->
                        val strContent = data.banners[position].content
                        if (!strContent.isNullOrBlank()) {
                            val bundle = Bundle()
                            bundle.putString("title", data.banners[position].title)
                            bundle.putString("content", data.banners[position].content)
                            launchActivity(WebViewActivity_::class.java, bundle)
                        }
                    }
                    // map keeps the order of data.banners, so a banner position from the click
                    // listener points at the same entry the image came from.
                    banner.setImages(data.banners.map { it.image })
                    banner.start()
                })
                .register<FuncEntry>(R.layout.view_home_func, SlimInjector<FuncEntry> { data, injector ->
                    injector.text(R.id.titleTextView, data.title)
                    val iconRes = data.iconRes
                    val colorListRes = data.colorRes
                    // The icon is tinted only when both the icon and color-list resources are set;
                    // every entry built in setupHomeViews sets both.
                    if (iconRes != null && colorListRes != null) {
                        val icon = ContextCompat.getDrawable(this.context, iconRes)
                        if (icon != null) {
                            val wrappedDrawable = DrawableCompat.wrap(icon)
                            DrawableCompat.setTintList(
                                wrappedDrawable, ContextCompat.getColorStateList(this.context, colorListRes)
                            )
                            val imageView = injector.findViewById<ImageView>(R.id.iconImageView)
                            imageView.setImageDrawable(wrappedDrawable)
                            // Only the fid 2 card shows a badge, and only for a non-zero count.
                            // The GONE branch matters because recycled rows could otherwise keep a
                            // badge from an earlier bind.
                            if (data.fid == 2 && unreadCount != 0) {
                                injector.visibility(R.id.redDot, View.VISIBLE)
                                injector.text(R.id.redDot, unreadCount.toString())
                            } else {
                                injector.visibility(R.id.redDot, View.GONE)
                            }
                        }
                    }
                    injector.clicked(R.id.rootView, object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Each fid opens its own screen; a null fid, or any fid without a
                            // branch here, makes the tap do nothing.
                            when {
                                data.fid == null -> {
                                }
                                data.fid == 0 -> launchActivity(MeActivity_::class.java)
                                data.fid == 1 -> {
                                    // Without a cached member id the tap does nothing, so the
                                    // policy query needs a logged-in member.
                                    val memberId = api.member?.memberid
                                    if (memberId != null) {
                                        // The progress dialog opens on subscribe and closes on
                                        // completion or error. A null or empty result opens
                                        // QueryResultActivity with no arguments; otherwise the
                                        // list goes under "docs".
                                        api.listMemberInsure(memberId)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnSubscribe { showProgressDialog("正在查询...") }
                                            .doOnComplete { dismissProgress() }
                                            .doOnError{ dismissProgress() }
                                            .subscribe({ list ->
                                                if (list.isNullOrEmpty()) {
                                                    launchActivity(QueryResultActivity_::class.java)
                                                } else {
                                                    val args = Bundle()
                                                    args.putParcelableArrayList("docs", list as java.util.ArrayList<out Parcelable>)
                                                    launchActivity(QueryResultActivity_::class.java, args)
                                                }
                                            }, { throwable ->
                                                lToast(throwable.message)
                                            })
                                            .addTo(compositeDisposable)
                                    }
                                }
                                data.fid == 2 -> {
                                    val bundle = Bundle()
                                    bundle.putString("title", data.title)
                                    launchActivity(NoticeActivity_::class.java, bundle)
                                    // The count is cleared and every row rebound so the badge
                                    // disappears. notifyDataSetChanged is used because the entry
                                    // list itself has not changed.
                                    unreadCount = 0
                                    slimAdapter.notifyDataSetChanged()
                                }
                                // All three information cards share NotificationActivity, told
                                // apart only by the title they pass along with homeInfo.
                                data.fid == 3 || data.fid == 4 || data.fid == 5 -> {
                                    val bundle = Bundle()
                                    bundle.putParcelable("home_info", homeInfo)
                                    bundle.putString("title", data.title)
                                    launchActivity(NotificationActivity_::class.java, bundle)
                                }
                                // No entry built in setupHomeViews uses fid 7, so this branch runs
                                // only for entries with that fid supplied some other way.
                                data.fid == 7 -> {
                                    val bundle = Bundle()
                                    bundle.putString("title", data.title)
                                    launchActivity(DevelopingActivity_::class.java, bundle)
                                }
                            }
                        }
                    })
                })
                .register<SectionEntry>(R.layout.view_home_section, SlimInjector<SectionEntry> { data, injector ->
                    injector.text(R.id.titleTextView, data.title)
                })
                .register<BlankEntry>(R.layout.view_home_blank, SlimInjector<BlankEntry> { data, injector ->
                    val rootView = injector.findViewById<LinearLayout>(R.id.root)
                    rootView.setBackgroundColor(data.backgroundColor)
                    // The height is in pixels; the final spacer passes dip2px of 56dp.
                    rootView.layoutParams.height = data.height
                })
                .enableDiff()
                .attachTo(recyclerView)
    }

    /**
     * Read by the function-card binder during binding. setupHomeViews sets it from the server
     * value, and tapping the fid 2 card resets it to 0.
     */
    var unreadCount: Int = 0

    /**
     * 获取首页信息
     */
    private fun fetchHomeInfo() {
        val member = api.member
        // The request may be sent with a null member id. retry(3) resubscribes after up to three
        // errors, so four attempts are made before the toast.
        api.homeInfo(member?.memberid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .retry(3)
            .subscribe({ info ->
                homeInfo = info.data
                setupHomeViews(info.data)
            }, { throwable ->
                lToast(throwable.message)
            })
            .addTo(compositeDisposable)
    }

    /**
     * 设置视图
     */
    private fun setupHomeViews(data: HomeInfoModel) {
        // The grid order is fixed: banner, spacer, "会员服务" title, cards 0 to 2, spacer, "信息服务"
        // title, cards 3 to 5, and a 56dp spacer, twelve items in all.
        val models = arrayListOf<Any>()
        models.add(BannerEntry(data.banner))
        models.add(BlankEntry())
        models.add(SectionEntry("会员服务"))
        models.add(FuncEntry("个人信息", R.drawable.ic_pi, 0, R.color.pi))
        models.add(FuncEntry("保单信息", R.drawable.ic_query, 1, R.color.query))
        models.add(FuncEntry("信息栏", R.drawable.ic_notification, 2, R.color.task))
        models.add(BlankEntry())
        models.add(SectionEntry("信息服务"))
        models.add(FuncEntry("保险知识", R.drawable.ic_func_knowledge, 3, R.color.summary))
        models.add(FuncEntry("政策法规", R.drawable.ic_func_policy, 4, R.color.insurance_0))
        models.add(FuncEntry("服务查询", R.drawable.ic_func_service, 5, R.color.co))
        models.add(BlankEntry(height = Utils.dip2px(this, 56f)))
        // Set before updateData so the rows bound from the new list already see the fresh unread
        // count.
        unreadCount = data.unread_count
        slimAdapter.updateData(models)
    }

    private fun openMessage() {
        Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe {
            launchActivity(DevelopingActivity_::class.java)
        }
    }

    @Click(R.id.callImageView)
    protected fun callTelephone(view: View) {
        Utils.callTelephone(this)
    }

    @Click(R.id.exitButton)
    protected fun onExitAction() {
        // Goes to login only if the member cache was cleared. finish removes this screen so Back
        // cannot return to the logged-in home.
        if (api.clearMemberCache()) {
            launchActivity(LoginActivity_::class.java)
            finish()
        }
    }
}
