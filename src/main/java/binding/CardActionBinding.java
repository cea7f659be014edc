/*
 * Binds an inflated card-action layout whose root is a ConstraintLayout to typed references for
 * its close button, title, subtitle and progress bar. The static bind method looks up each child
 * by resource ID in a fixed order. It stops at the first child that is absent and throws.
 * Otherwise it hands the found views to the private constructor, which stores them in final fields
 * for the holder's lifetime.
 */
package binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;

public final class CardActionBinding implements ViewBinding {
    private CardActionBinding(ConstraintLayout containerView, ImageButton closeBtn,
                              TextView titleTxt, TextView binding, ProgressBar progressBar,
                              ConstraintLayout empty) {
        this.rootView = containerView;
        this.closeButton = closeBtn;
        this.titleText = titleTxt;
        this.subtitleText = binding;
        this.progressBar = progressBar;
    }

    /**
     * Each lookup reassigns id before searching, so after a failure id holds the ID that was not
     * found. For example, if the button and title exist but the subtitle does not, the exception
     * names layoutCardActionSubtitleTxt.
     */
    public static CardActionBinding bind(View data) {
        int id = R.id.layoutCardActionBtn;
        ImageButton assetView = ViewBindings.findChildViewById(data, id);
        if (assetView != null) {
            id = R.id.layoutCardActionTitleTxt;
            TextView titleView = ViewBindings.findChildViewById(data, id);
            if (titleView != null) {
                id = R.id.layoutCardActionSubtitleTxt;
                TextView subtitleView = ViewBindings.findChildViewById(data, id);
                if (subtitleView != null) {
                    id = R.id.layoutCardActionLoader;
                    ProgressBar progressView = ViewBindings.findChildViewById(data, id);
                    if (progressView != null) {
                        // Reached only after all four children were found; a root that is not a
                        // ConstraintLayout fails here with ClassCastException.
                        ConstraintLayout container = (ConstraintLayout) data;
                        return new CardActionBinding(
                            container, assetView, titleView, subtitleView, progressView, container
                        );
                    }
                }
            }
        }

        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    private final ConstraintLayout rootView;
    public final ImageButton closeButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ProgressBar progressBar;
}
