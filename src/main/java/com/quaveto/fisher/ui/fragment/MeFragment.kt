/*
 * Shows the saved member's id, name, mobile and address as labelled lines, read from ApiWrapper
 * once the four TextViews are bound.
 */
package com.quaveto.fisher.ui.fragment

import android.support.v4.app.Fragment
import android.widget.TextView
import com.quaveto.fisher.R
import com.quaveto.fisher.net.ApiWrapper
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

/**
 * 个人信息: the saved member's details.
 */
@EFragment(R.layout.fragment_me)
open class MeFragment : Fragment() {

    @ViewById(R.id.memberIdTextView)
    protected lateinit var memberIdTextView: TextView

    @ViewById(R.id.nameTextView)
    protected lateinit var nameTextView: TextView

    @ViewById(R.id.mobileTextView)
    protected lateinit var mobileTextView: TextView

    @ViewById(R.id.addressTextView)
    protected lateinit var addressTextView: TextView

    @AfterViews
    protected fun afterViews() {
        // Read once each time the view is created, so a later updateMember shows only when the
        // view is built again. With no member, every line keeps its label with an empty value, for
        // example 姓名：.
        val member = ApiWrapper.member
        memberIdTextView.text = "会员编号：${member?.memberid ?: ""}"
        nameTextView.text = "姓名：${member?.membername ?: ""}"
        mobileTextView.text = "手机号：${member?.mobile ?: ""}"
        addressTextView.text = "地址：${member?.address ?: ""}"
    }
}
