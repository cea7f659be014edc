/*
 * Binds the main screen, a DrawerLayout that holds an app bar, a frame container, a drawer slider
 * and a toolbar. bind requires all four children, looked up in the order app bar, main_container,
 * slider, toolbar, and throws naming the first one missing. Only the drawer root, the slider and
 * the toolbar are kept as public fields. getRoot returns the same DrawerLayout held in
 * drawerLayout.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

import ua.lanlador.vkonteksti.R;

public final class MainDrawerBinding implements ViewBinding {
    private MainDrawerBinding(DrawerLayout rootView, AppBarLayout containerView,
                              FrameLayout containerView1, DrawerLayout containerView2,
                              MaterialDrawerSliderView viewId, Toolbar binding) {
        this.drawerLayout = containerView2;
        this.slider = viewId;
        this.toolbar = binding;
    }

    public static MainDrawerBinding bind(View data) {
        int id = R.id.appBar;
        AppBarLayout appBar = ViewBindings.findChildViewById(data, id);
        if (appBar != null) {
            id = R.id.main_container;
            FrameLayout mainContainer = ViewBindings.findChildViewById(data, id);
            if (mainContainer != null) {
                // The DrawerLayout cast sits between the container and slider lookups. A wrong
                // root type fails here after the app bar and container were found but before the
                // slider is checked.
                DrawerLayout d = (DrawerLayout) data;
                id = R.id.slider;
                MaterialDrawerSliderView drawerSlider = ViewBindings.findChildViewById(data, id);
                if (drawerSlider != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(data, id);
                    if (toolbar != null) {
                        return new MainDrawerBinding(
                                d,
                                appBar,
                                mainContainer,
                                d,
                                drawerSlider,
                                toolbar
                        );
                    }
                }
            }
        }

        // As in the other bindings, msg holds the resource name of the last ID tried.
        String msg = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(msg));
    }

    @Override
    public DrawerLayout getRoot() {
        return drawerLayout;
    }
    public final DrawerLayout drawerLayout;
    public final MaterialDrawerSliderView slider;
    public final Toolbar toolbar;
}
