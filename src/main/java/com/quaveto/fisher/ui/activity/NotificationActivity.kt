/*
 * Shows a list of news messages for one category, chosen by the activity title, from a
 * HomeInfoModel passed in the launching intent. onCreate reads the "home_info" and "title" extras.
 * afterViews runs once the views are bound: it sets the title, builds the SlimAdapter, the
 * three-column grid and the dividers, and then fills the list through setupHomeViews when home
 * info was supplied. Message rows open WebViewActivity_ when tapped, and blank rows act as
 * coloured spacers.
 */
package com.quaveto.fisher.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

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

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_notification)
open class NotificationActivity : BaseActivity() {

    @ViewById(R.id.recyclerView)
    protected lateinit var recyclerView: RecyclerView
    /**
     * Read from the "title" extra in onCreate and copied to the activity title in afterViews. It
     * must be set before afterViews runs.
     */
    private lateinit var customTitle: String

    protected lateinit var slimAdapter: SlimAdapter
    /**
     * Stays null when the intent has no "home_info" parcelable. In that case setupHomeViews is
     * skipped and the list stays empty.
     */
    private var homeInfo: HomeInfoModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeInfo = intent.getParcelableExtra("home_info")
        customTitle = intent.getStringExtra("title")
    }

    @AfterViews
    protected fun afterViews() {
        // Has to happen before setupHomeViews, because that method picks the news list by
        // comparing title.
        title = customTitle
        initToolbar()
        // The adapter is built before the span lookup below can be queried, since getSpanSize
        // reads items from slimAdapter. attachTo also needs recyclerView to be bound already.
        initAdapter()

        // recyclerView
        // Three columns. FuncEntry items take one column each, so three fit per row. Every other
        // item spans the full width.
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val data = slimAdapter.getItem(position)
                // The match is on the exact runtime class, so a subclass of a listed entry falls
                // to else and takes all 3 spans. For example, data [BlankEntry, MsgEntry,
                // MsgEntry] gives spans 3, 3, 3, one item per row.
                return when (data.javaClass) {
                    BannerEntry::class.java -> 3
                    MsgEntry::class.java -> 3
                    SectionEntry::class.java -> 3
                    BlankEntry::class.java -> 3
                    FuncEntry::class.java -> 1
                    else -> 3
                }
            }
        }
        recyclerView.layoutManager = layoutManager

        val divider = RecyclerViewDivider.with(this).color(
            ContextCompat.getColor(
                this,
                R.color.divider
            )
        ).visibilityManager(object : VisibilityManager {
            override fun itemVisibility(groupCount: Int, groupIndex: Int): Long {
                // Returns SHOW_ALL for every group regardless of groupCount or groupIndex, so a
                // divider is applied to every item, including the leading blank spacer.
                return VisibilityManager.SHOW_ALL
            }
        }).size(1).build()
        divider.addTo(recyclerView)

        this.homeInfo?.let { setupHomeViews(it) }
    }

    override fun onResume() {
        super.onResume()
        // Status bar styling is applied again on every resume, not only on the first start.
        ImmersionBar.with(this)
            .statusBarColor(R.color.primary_dark)
            .statusBarDarkFont(false)
            .fitsSystemWindows(true)
            .init()
    }

    private fun initAdapter() {
        slimAdapter = SlimAdapter.create()
            .register<MsgEntry>(R.layout.view_item_news_list, object :
                SlimInjector<MsgEntry> {
                override fun onInject(
                    data: MsgEntry,
                    injector: IViewInjector<IViewInjector<*>>?
                ) {
                    injector?.text(R.id.msgTextView, data.title)
                    injector?.clicked(R.id.rootView, View.OnClickListener {
                        // Taps on a message with blank content do nothing. Otherwise the web page
                        // gets the activity title, which is the category name, not the message
                        // title, together with the message content.
                        if (data.content.isNotBlank()) {
                            val bundle = Bundle().apply {
                                putString("title", title.toString())
                                putString("content", data.content)
                            }
                            launchActivity(WebViewActivity_::class.java, bundle)
                        }
                    })
                }
            })
            .register<BlankEntry>(R.layout.view_home_blank, object :
                SlimInjector<BlankEntry> {

                override fun onInject(
                    data: BlankEntry,
                    injector: IViewInjector<IViewInjector<*>>?
                ) {
                    // Assumes the view with id root in view_home_blank is a LinearLayout. The
                    // height set below is data.height taken as a raw layout value.
                    val rootView = injector?.findViewById(R.id.root) as LinearLayout
                    rootView.setBackgroundColor(data.backgroundColor)
                    rootView.layoutParams.height = data.height
                }
            })
            .enableDiff()
            .attachTo(recyclerView)
    }

    private fun setupHomeViews(homeInfo: HomeInfoModel) {
        val datas = mutableListOf<Any>()
        // Position 0 is always a blank spacer, so the messages start at position 1.
        datas.add(BlankEntry())

        // Compares the title with three literal strings. Any other title falls back to
        // news_baoxianzhishi, the same list as the first case.
        val news = when (title) {
            "保险知识" -> homeInfo.news_baoxianzhishi
            "政策法规" -> homeInfo.news_zhengcefagui
            "服务查询" -> homeInfo.news_fuwuchaxun
            else -> homeInfo.news_baoxianzhishi
        }

        news.forEach {
            datas.add(
                MsgEntry(
                    title = it.title,
                    content = it.content
                )
            )
        }
        // Replaces all adapter content. An empty news list leaves only the spacer.
        slimAdapter.updateData(datas)
    }

}
