package com.quaveto.fisher.ui.fragment

import android.support.v4.app.Fragment
import com.quaveto.fisher.R
import org.androidannotations.annotations.EFragment

/**
 * 功能开发中的提示
 */
@EFragment(R.layout.fragment_developing)
open class DevelpingFragment : Fragment()
