/*
 * Provides DevelpingFragment's view by inflating its placeholder layout. It also has a builder
 * that creates this subclass with the builder's arguments attached.
 */
package com.quaveto.fisher.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaveto.fisher.R
import org.androidannotations.api.builder.FragmentBuilder

/**
 * Inflates fragment_developing. Build it with FragmentBuilder_.
 */
class DevelpingFragment_ : DevelpingFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_developing, container, false)
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, DevelpingFragment>() {
        override fun build(): DevelpingFragment {
            val fragment_ = DevelpingFragment_()
            fragment_.arguments = args
            return fragment_
        }
    }
}
