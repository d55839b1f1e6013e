/*
 * Screen that hosts MeFragment_ inside fragmentContainer under a toolbar, with a primary_dark
 * status bar and light status icons.
 */
package com.quaveto.fisher.ui.activity

import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import com.quaveto.fisher.ui.fragment.MeFragment_

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_me)
open class MeActivity : BaseActivity() {

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
        // The fragment is placed after the toolbar and status bar are set up; replace drops any
        // fragment already in the container.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, MeFragment_.FragmentBuilder_().build())
                .commit()
    }

    /**
     * Status bar styling is applied again on each resume.
     */
    override fun onResume() {
        super.onResume()
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
    }

}
