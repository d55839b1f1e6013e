/*
 * Shows notices in a list where each row can be swiped to reveal a red delete button. afterViews
 * sets up the toolbar, list and adapter, then fetches notices; the adapter must exist before
 * fetchData, whose callback fills it. Swipe clicks go to SwipeItemClickListener, which confirms
 * and then calls notifyServerDelNotice and edits the adapter's data.
 */
package com.quaveto.fisher.ui.activity

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import com.quaveto.fisher.model.BlankEntry
import com.quaveto.fisher.model.NoticeModel
import com.quaveto.fisher.utils.Utils
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import net.idik.lib.slimadapter.SlimAdapter

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_notice)
open class NoticeActivity : BaseActivity() {

    @ViewById(R.id.recyclerView)
    lateinit var recyclerView: SwipeMenuRecyclerView
    /**
     * Set in initSlimAdapter; SwipeItemClickListener and DeleteConfirmListener read and edit its
     * data.
     */
    lateinit var adapter: SlimAdapter

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        initRecyclerView()
        initSlimAdapter()
        fetchData()
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
    }

    protected fun initRecyclerView() {
        // A one-column grid lays rows out as a vertical list.
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        val divider = RecyclerViewDivider.with(this).color(ContextCompat.getColor(this, R.color.divider)).size(1).build()
        divider.addTo(recyclerView)
        // Every row gets a single right-side delete item, 72dp wide and as tall as the row.
        recyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
            // 创建菜单：
            val deleteItem = SwipeMenuItem(context)
            deleteItem.setBackgroundColor(Color.parseColor("#ff0000"))
            deleteItem.text = "删除" // 文字。
            deleteItem.setTextColorResource(android.R.color.white) // 文字颜色。
            deleteItem.height = ViewGroup.LayoutParams.MATCH_PARENT // 高度，match_parent设置同item高度相同。
            deleteItem.width = Utils.dip2px(this, 72f) // 宽度。
            rightMenu.addMenuItem(deleteItem)// 在Item右侧添加一个菜单。
        }
        recyclerView.setSwipeMenuItemClickListener(SwipeItemClickListener(this))
    }

    /**
     * Sends the delete request on the io scheduler without observeOn, so both consumers run off
     * the main thread; the list itself is edited by DeleteConfirmListener.
     */
    fun notifyServerDelNotice(vararg noticeIds: String) {
        api.delNotice(*noticeIds)
                .subscribeOn(Schedulers.io())
                .subscribe(DelNoticeSuccessConsumer, DelNoticeErrorConsumer)
    }

    protected fun initSlimAdapter() {
        // NoticeModel and BlankEntry rows use separate layouts and injectors; attachTo sets this
        // as the recyclerView's adapter.
        adapter = SlimAdapter.create()
                .register<NoticeModel>(R.layout.view_item_notice, NoticeItemInjector)
                .register<BlankEntry>(R.layout.view_home_blank, BlankItemInjector)
                .attachTo(recyclerView)
    }

    private fun fetchData() {
        // Fetch runs on io and results land on the main thread; failures show the exception
        // message via lToast, and the subscription joins compositeDisposable.
        api
                .getNotice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.data == null || response.data.isEmpty()) {
                        val tv = findViewById<TextView>(R.id.emptyTextView)
                        tv.visibility = View.VISIBLE
                    } else {
                        adapter.updateData(response.data)
                    }
                }, { throwable ->
                    lToast(throwable.message)
                })
                .addTo(compositeDisposable)
    }

}
