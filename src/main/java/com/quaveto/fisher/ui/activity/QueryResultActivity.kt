/*
 * Shows the MemberInsureModel list passed in the "docs" intent extra, split into docs whose end
 * date is today or later (or can't be parsed) and docs whose end date is before today. afterViews
 * runs once the layout's views are bound. It calls initToolbar, builds the SlimAdapter and
 * attaches it to the RecyclerView, then sorts the docs into the two groups. It feeds the adapter
 * one flat list of section headers and models. The adapter draws each model by turning
 * setupCollection's key/value pairs into rows built at bind time, and tapping a model opens
 * ResultDetailActivity_. If neither group has entries, the empty text view is shown instead.
 */
package com.quaveto.fisher.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import com.quaveto.fisher.model.BlankEntry
import com.quaveto.fisher.model.MemberInsureModel
import com.quaveto.fisher.model.QuerySectionModel
import com.quaveto.fisher.model.SimpleKeyValueCollection
import com.quaveto.fisher.utils.Utils

import java.util.Calendar

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_query_result)
open class QueryResultActivity : BaseActivity() {
    /**
     * Assigned by the subclass just before afterViews runs, so it is ready for initSlimAdapter and
     * initRecyclerView.
     */
    @ViewById(R.id.recyclerView) lateinit var recyclerView: RecyclerView
    /**
     * Assigned only in initSlimAdapter, which must run before updateData is called below.
     */
    lateinit var adapter: SlimAdapter

    /**
     * initSlimAdapter attaches to recyclerView, so it depends on the view already being bound; the
     * adapter must exist before the data step at the end.
     */
    @AfterViews protected fun afterViews() {
        initToolbar()
        initSlimAdapter()
        initRecyclerView()

        val calendar = Calendar.getInstance()
        // Truncates to midnight of the current day so the comparison ignores time of day; at
        // 15:30, nowDate becomes 00:00:00 of the same day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0)
        // Calendar.set with year through second leaves milliseconds untouched, so they are cleared
        // separately to make the midnight exact.
        calendar.set(Calendar.MILLISECOND, 0)
        val nowDate = calendar.time
        val docs = intent.getParcelableArrayListExtra<MemberInsureModel>("docs") //original data
        // When Utils.dateFromString gives null, the doc counts as normal. nowDate is today's
        // midnight, so an end date of today is not before it and is also normal.
        val normalList = docs?.filter {model ->
            val endDate = Utils.dateFromString(model.insureEndDate)
            if (endDate == null) {
                true
            } else {
                !endDate.before(nowDate)
            }
        }
        // The exact complement of normalList: a null end date is excluded here, so each doc lands
        // in exactly one list; if docs is null, both lists are null.
        val expiredList = docs?.filter {model ->
            val endDate = Utils.dateFromString(model.insureEndDate)
            if (endDate == null) {
                false
            } else {
                endDate.before(nowDate)
            }
        }
        // Mixes QuerySectionModel headers with MemberInsureModel items so the adapter picks a
        // layout per item type; with 2 current docs and 0 expired ones the result is [header, doc,
        // doc].
        val resultList = arrayListOf<Any>()
        if (normalList != null && normalList.isNotEmpty()) {
            resultList.add(QuerySectionModel("正常保单"))
            resultList.addAll(normalList)
        }
        if (expiredList != null && expiredList.isNotEmpty()) {
            resultList.add(QuerySectionModel("过期保单"))
            resultList.addAll(expiredList)
        }

        // With no docs the adapter keeps its empty data and only the empty text view signals the
        // result.
        if (resultList.isNotEmpty()) {
            adapter.updateData(resultList)
        } else {
            visibleEmptyView()
        }
    }

    override fun onResume() {
        super.onResume()

        ImmersionBar.with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true).init()
    }

    /**
     * Only makes the view visible; nothing in this class hides it again.
     */
    private fun visibleEmptyView() {
        val textView = findViewById<TextView>(R.id.emptyTextView)
        textView.visibility = View.VISIBLE
    }

    protected fun initRecyclerView() {
        // A grid with one span lays items out as a plain vertical list.
        val gridLayoutManager = GridLayoutManager(this, 1)
        recyclerView.layoutManager = gridLayoutManager

        // A transparent divider only adds item_divider_height of spacing between items.
        val divider = RecyclerViewDivider
                .with(this)
                .color(ContextCompat.getColor(this, android.R.color.transparent))
                .size(resources.getDimensionPixelSize(R.dimen.item_divider_height))
                .build()
        divider.addTo(recyclerView)
    }

    /**
     * Maps one doc to label/value pairs; rows appear in the iteration order of collection.map, one
     * row per put.
     */
    fun setupCollection(docModel: MemberInsureModel): SimpleKeyValueCollection {
        val collection = SimpleKeyValueCollection()
        // The raw state is converted to display text by Utils.statusString before it is stored.
        collection.put("状态", Utils.statusString(docModel.insureMainState))
        collection.put("办事处", docModel.handleOrgan)
        collection.put("保单类别", docModel.insuranceType)
        collection.put("互保凭证印刷号", docModel.certificateNo)
        collection.put("会员名称", docModel.memberName)
        collection.put("船名或单位", docModel.boatNameOrUnit)
        collection.put("受益人", docModel.beneficiary)
        collection.put("签单日期", docModel.enterDate)
        collection.put("保险起期", docModel.insureBeginDate)
        collection.put("保险止期", docModel.insureEndDate)
        collection.put("总保额(万元)", docModel.totalInsureWorth)
        return collection
    }

    /**
     * Registers one binder per item type: MemberInsureModel, BlankEntry and QuerySectionModel.
     */
    protected fun initSlimAdapter() {
        val adapter = SlimAdapter.create()
                .register<MemberInsureModel>(R.layout.view_item_query_result, SlimInjector<MemberInsureModel>{ data, injector ->
                    val collection = setupCollection(data)

                    //Clear all views
                    val linearLayout = injector.findViewById<View>(R.id.rootView) as? LinearLayout
                    // Rows are rebuilt on every bind, so clearing keeps a recycled item from
                    // showing rows left over from the doc it held before.
                    linearLayout?.removeAllViews()

                    for (entry in collection.map.entries) {
                        val key = entry.key
                        val value = entry.value

                        // Each pair becomes a horizontal row of fixed height item_text_height with
                        // its text centred vertically.
                        val line = LinearLayout(this)
                        line.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                resources.getDimensionPixelSize(R.dimen.item_text_height)
                        )
                        line.gravity = Gravity.CENTER_VERTICAL
                        line.orientation = LinearLayout.HORIZONTAL

                        val keyTextView = TextView(this)
                        // Weights 1.5 and 2 split the row width 3:4 between the label and the
                        // value, with zero base width so only the weights count.
                        keyTextView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f)
                        keyTextView.gravity = Gravity.START

                        val valueTextView = TextView(this)
                        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f)
                        layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.item_key_value_space)
                        valueTextView.layoutParams = layoutParams
                        valueTextView.gravity = Gravity.START
                        valueTextView.setTextColor(ContextCompat.getColor(this, R.color.primary_dark))

                        line.addView(keyTextView)
                        line.addView(valueTextView)

                        keyTextView.text = "$key:"
                        // Every branch ends up setting text; a String is assigned directly and the
                        // other types go through toString.
                        when (value) {
                            is Int, is Long, is Double, is Float -> valueTextView.text = value.toString()
                            is String -> valueTextView.text = value
                            else -> valueTextView.text = value.toString()
                        }

                        linearLayout?.addView(line)

                        // Tapping the item root passes this doc as the "doc" parcelable to
                        // ResultDetailActivity_.
                        injector.clicked(R.id.rootView, View.OnClickListener {
                            val bundle = Bundle()
                            bundle.putParcelable("doc", data)
                            launchActivity(ResultDetailActivity_::class.java, bundle)
                        })
                    }
                })
                .register(R.layout.view_home_blank, SlimInjector<BlankEntry> {data, injector ->
                    val rootView = injector.findViewById<LinearLayout>(R.id.root)
                    // The height from BlankEntry is applied straight to the layout params, so it
                    // is taken as pixels.
                    rootView.setBackgroundColor(data.backgroundColor)
                    rootView.layoutParams.height = data.height
                })
                .register(R.layout.view_item_section, SlimInjector<QuerySectionModel>{data, injector ->
                    val titleTextView = injector.findViewById<TextView>(R.id.titleTextView)
                    // A section header only shows the title given to QuerySectionModel.
                    titleTextView.text = data.title
                })
                .enableDiff()
                .attachTo(recyclerView)

        this.adapter = adapter
    }

}
