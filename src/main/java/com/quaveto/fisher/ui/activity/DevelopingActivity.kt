/*
 * Shows a toolbar titled from the launching intent's "title" extra above a DevelpingFragment_
 * placed in fragmentContainer, and sets a non-dark-font status bar each time it resumes.
 */
package com.quaveto.fisher.ui.activity

import com.gyf.barlibrary.ImmersionBar
import com.quaveto.fisher.R
import com.quaveto.fisher.ui.fragment.DevelpingFragment_
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra

@EActivity(R.layout.activity_developing)
open class DevelopingActivity : BaseActivity() {

    /**
     * The generated subclass fills this before onCreate, and afterViews reads it, so the launching
     * intent must carry this extra.
     */
    @Extra("title")
    protected lateinit var titleString: String

    @AfterViews
    protected fun afterViews() {
        initToolbar()
        title = titleString
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, DevelpingFragment_.FragmentBuilder_().build())
                .commit()
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
                .statusBarColor(R.color.primary_dark)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()
    }
}
