/*
 * Binds a SwipeRefreshLayout root to its RecyclerView child with ID defaultContentRecyclerView,
 * exposing the list as recyclerView and the root through getRoot.
 */
package binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;

public final class RecyclerRefreshBinding implements ViewBinding {
    private RecyclerRefreshBinding(SwipeRefreshLayout containerView, RecyclerView defLoading) {
        this.rootView = containerView;
        this.recyclerView = defLoading;
    }

    public static RecyclerRefreshBinding bind(View data) {
        int id = R.id.defaultContentRecyclerView;

        RecyclerView rcView = ViewBindings.findChildViewById(data, id);
        if (rcView != null) {
            // Unlike ListRefreshBinding, this binding casts the root after the lookup, so a
            // missing list is reported before a wrong root type.
            return new RecyclerRefreshBinding((SwipeRefreshLayout) data, rcView);
        }

        // There is a single lookup, so the message always names defaultContentRecyclerView.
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
