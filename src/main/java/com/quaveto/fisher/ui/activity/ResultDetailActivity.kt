/*
 * Shows one policy as a column of text lines. afterViews runs once the layout is bound. It copies
 * the policy's fields under Chinese labels into an insertion-ordered collection and adds one
 * TextView per entry to containerLayout, so the put order is the on-screen order.
 */
package com.quaveto.fisher.ui.activity

import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import com.quaveto.fisher.model.MemberInsureModel
import com.quaveto.fisher.model.SimpleKeyValueCollection
import com.quaveto.fisher.utils.Utils
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

/**
 * 保单详情: every field of the "doc" policy, one line each.
 */
@EActivity(R.layout.activity_result_detail)
open class ResultDetailActivity : BaseActivity() {

    @Extra("doc")
    protected var doc: MemberInsureModel? = null

    @ViewById(R.id.containerLayout)
    protected lateinit var containerLayout: LinearLayout

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        title = "保单详情"
        // Without the extra, the toolbar and title are still set, but the container stays empty.
        val doc = doc ?: return
        val collection = SimpleKeyValueCollection()
        collection.put("状态", Utils.statusString(doc.insureMainState))
        collection.put("办事处", doc.handleOrgan)
        collection.put("保单类别", doc.insuranceType)
        collection.put("互保凭证印刷号", doc.certificateNo)
        collection.put("会员编号", doc.memberId)
        collection.put("会员名称", doc.memberName)
        collection.put("船名或单位", doc.boatNameOrUnit)
        collection.put("受益人", doc.beneficiary)
        collection.put("签单日期", doc.enterDate)
        collection.put("录入人", doc.enterPerson)
        collection.put("经办人", doc.handle)
        collection.put("负责人", doc.charge)
        collection.put("保险起期", doc.insureBeginDate)
        collection.put("保险止期", doc.insureEndDate)
        collection.put("总保额(万元)", doc.totalInsureWorth)
        collection.put("总保费(元)", doc.totalInsureFee)
        collection.put("财政补贴(元)", doc.totalFinanceSubsidy)
        collection.put("实交保费(元)", doc.factHandInsureFee)
        for ((key, value) in collection.map) {
            val line = TextView(this)
            line.minHeight = resources.getDimensionPixelSize(R.dimen.item_text_height)
            line.setTextColor(ContextCompat.getColor(this, R.color.primary_dark))
            // A null value prints as nothing after the label. For example, a policy with no
            // beneficiary shows 受益人： on its own.
            line.text = "$key：${value ?: ""}"
            containerLayout.addView(line)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so the status bar styling is set again each time this screen
        // comes to the front.
        ImmersionBar.with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
    }
}
