// Stand-in for the SlimAdapter library, which no registry serves: only the members this app calls,
// written from its callers.
package net.idik.lib.slimadapter.viewinjector;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The injector of one row: looks views up in the row's item view and keeps them for later binds.
 */
@SuppressWarnings("rawtypes")
public class DefaultViewInjector implements IViewInjector<IViewInjector> {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public DefaultViewInjector(View itemView) {
        this.itemView = itemView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (V) view;
    }

    @Override
    public DefaultViewInjector text(int id, CharSequence text) {
        TextView view = require(id);
        view.setText(text);
        return this;
    }

    @Override
    public DefaultViewInjector visibility(int id, int visibility) {
        View view = require(id);
        view.setVisibility(visibility);
        return this;
    }

    @Override
    public DefaultViewInjector clicked(int id, View.OnClickListener listener) {
        View view = require(id);
        view.setOnClickListener(listener);
        return this;
    }

    private <V extends View> V require(int id) {
        V view = findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("No view with id 0x" + Integer.toHexString(id) + " in this row");
        }
        return view;
    }
}
