// Stand-in for the SlimAdapter library, which no registry serves: only the members this app calls,
// written from its callers.
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

/**
 * Reaches the views of one row by id. The setters return the injector so calls can be chained.
 */
@SuppressWarnings("rawtypes")
public interface IViewInjector<VI extends IViewInjector> {

    /** The view with this id inside the row, or null when the row has none. */
    <V extends View> V findViewById(int id);

    /** Sets the text of the TextView with this id. */
    VI text(int id, CharSequence text);

    /** Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the view with this id. */
    VI visibility(int id, int visibility);

    /** Sets the click listener of the view with this id. */
    VI clicked(int id, View.OnClickListener listener);
}
