/*
 * Binds a NoticeModel row, putting its content in contextTextView and its ctime in dateTextView;
 * registered in NoticeActivity's adapter.
 */
package com.quaveto.fisher.ui.activity

import com.quaveto.fisher.R
import com.quaveto.fisher.model.NoticeModel

import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

object NoticeItemInjector : SlimInjector<NoticeModel> {

    override fun onInject(model: NoticeModel, injector: IViewInjector<IViewInjector<*>>) {
        injector.text(R.id.contextTextView, model.content)
                .text(R.id.dateTextView, model.ctime)
    }

}
