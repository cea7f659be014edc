/*
 * Binds a LinearLayout root holding a TabLayout and a ViewPager2, exposing both as public fields.
 * bind looks up the tabs and then the pager and throws naming the first one missing. It casts the
 * root only after both are found.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ua.lanlador.vkonteksti.R;

public final class TabsBinding implements ViewBinding {
    private TabsBinding(LinearLayout containerView, TabLayout tabLayout, ViewPager2 binding) {
        this.rootView = containerView;
        this.tabLayout = tabLayout;
        this.viewPager = binding;
    }

    public static TabsBinding bind(View data) {
        int id = R.id.layoutTabsFrgmtTabs;
        TabLayout tabLayout = ViewBindings.findChildViewById(data, id);
        if (tabLayout != null) {
            // If the tabs are found but not the pager, the message names layoutTabsFrgmtViewPager.
            id = R.id.layoutTabsFrgmtViewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(data, id);
            if (viewPager != null) {
                return new TabsBinding((LinearLayout) data, tabLayout, viewPager);
            }
        }

        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
    private final LinearLayout rootView;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
}
