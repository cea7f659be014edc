/*
 * Binds a scrolling menu whose ScrollView root contains back, close, settings, repeat, star and
 * day-theme toggle icon views, a title text and a LinearLayout for menu items. bind requires all
 * eight views and checks them in the order back, close, settings, repeat, items layout, star,
 * title, toggle, throwing for the first one absent. The holder exposes the items layout as
 * contentLayout and the title as titleText, with the root behind getRoot.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;

public final class ScrollMenuBinding implements ViewBinding {
    private ScrollMenuBinding(ScrollView containerView, IconicsTextView startView,
                              IconicsTextView closeView, IconicsTextView backView,
                              IconicsTextView toggleThemeBtn, LinearLayout menuItemsLayt,
                              IconicsTextView propertyView, TextView binding, IconicsTextView toggleDayThemeView) {
        this.rootView = containerView;
        this.contentLayout = menuItemsLayt;
        this.titleText = binding;
    }

    /**
     * For example, a menu with every view but menuStar throws naming menuStar, and mainTitle and
     * menuToggleDayTheme are then never searched.
     */
    public static ScrollMenuBinding bind(View data) {
        int id = R.id.menuBack;
        IconicsTextView mntBack = ViewBindings.findChildViewById(data, id);
        if (mntBack != null) {
            id = R.id.menuClose;
            IconicsTextView mntClose = ViewBindings.findChildViewById(data, id);
            if (mntClose != null) {
                id = R.id.menuSettings;
                IconicsTextView mntSettings = ViewBindings.findChildViewById(data, id);
                if (mntSettings != null) {
                    id = R.id.menuRepeat;
                    IconicsTextView mntRepeat = ViewBindings.findChildViewById(data, id);
                    if (mntRepeat != null) {
                        id = R.id.menuItemsLayout;
                        LinearLayout menuItsLayt = ViewBindings.findChildViewById(data, id);
                        if (menuItsLayt != null) {
                            id = R.id.menuStar;
                            IconicsTextView mntStar = ViewBindings.findChildViewById(data, id);
                            if (mntStar != null) {
                                // The view under mainTitle is the one exposed as titleText.
                                id = R.id.mainTitle;
                                TextView txtView = ViewBindings.findChildViewById(data, id);
                                if (txtView != null) {
                                    id = R.id.menuToggleDayTheme;
                                    IconicsTextView mntToggle = ViewBindings.findChildViewById(data, id);
                                    if (mntToggle != null) {
                                        // The ScrollView cast runs only once all eight views
                                        // exist, so a wrong root type appears as
                                        // ClassCastException.
                                        return new ScrollMenuBinding(
                                                (ScrollView) data, mntBack, mntClose, mntSettings,
                                                mntRepeat, menuItsLayt, mntStar, txtView, mntToggle
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // getResourceName converts the last ID tried into its resource name for the message.
        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
    private final ScrollView rootView;
    public final LinearLayout contentLayout;
    public final TextView titleText;
}
