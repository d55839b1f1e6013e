// Stand-in for the SlimAdapter library, which no registry serves: only the members this app calls,
// written from its callers.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * Binds one item of type T to the views of its row, reached through the injector.
 * The injector is not a raw IViewInjector: Kotlin would then erase the generic findViewById of a
 * SAM lambda's parameter to View. Kotlin still sees this type as IViewInjector<IViewInjector<*>>,
 * the type the app's overrides declare.
 */
public interface SlimInjector<T> {

    @SuppressWarnings("rawtypes")
    void onInject(T data, IViewInjector<IViewInjector> injector);
}
