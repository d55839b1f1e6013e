/*
 * Binding happens in onViewCreated, after inflation, so afterViews works on the real view tree.
 * Each time the fragment's view is created again, the fields are rebound and the lines are redrawn
 * from the saved member.
 */
package com.quaveto.fisher.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quaveto.fisher.R
import org.androidannotations.api.builder.FragmentBuilder

/**
 * Inflates fragment_me, binds its views and calls afterViews. Build it with FragmentBuilder_.
 */
class MeFragment_ : MeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four lateinit fields must be set before afterViews, which reads every one of them.
        memberIdTextView = view.findViewById(R.id.memberIdTextView)
        nameTextView = view.findViewById(R.id.nameTextView)
        mobileTextView = view.findViewById(R.id.mobileTextView)
        addressTextView = view.findViewById(R.id.addressTextView)
        afterViews()
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, MeFragment>() {
        override fun build(): MeFragment {
            val fragment_ = MeFragment_()
            fragment_.arguments = args
            return fragment_
        }
    }
}
