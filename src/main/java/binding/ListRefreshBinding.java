/*
 * Binds a SwipeRefreshLayout root to its RecyclerView child with ID refreshableListView, exposing
 * the list as recyclerView and the root through getRoot.
 */
package binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;

public final class ListRefreshBinding implements ViewBinding {
    private ListRefreshBinding(SwipeRefreshLayout rootView, SwipeRefreshLayout containerView,
                               RecyclerView binding) {
        this.rootView = rootView;
        this.recyclerView = binding;
    }

    public static ListRefreshBinding bind(View data) {
        // The root is cast before the lookup, so a root of the wrong type fails with
        // ClassCastException even when the list is present.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) data;

        int id = R.id.refreshableListView;
        RecyclerView rcView = ViewBindings.findChildViewById(data, id);
        if (rcView != null) {
            return new ListRefreshBinding(refresh, refresh, rcView);
        }

        // Only one ID is searched, so this message always names refreshableListView.
        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }
    private final SwipeRefreshLayout rootView;
    public final RecyclerView recyclerView;
}
