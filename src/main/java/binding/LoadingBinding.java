/*
 * Binds a loading screen laid out in a ConstraintLayout with an icon, a progress bar and a message
 * text. bind casts the root first, then finds the icon, progress bar and message in that order. It
 * wraps the icon in its own ImageBinding and throws naming the first missing ID.
 */
package binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;

public final class LoadingBinding implements ViewBinding {
    private LoadingBinding(ConstraintLayout containerView, ConstraintLayout defaultLoading,
                           ImageBinding iconView, ProgressBar progressBar, TextView binding) {
        this.rootView = containerView;
        this.progressBar = progressBar;
        this.messageText = binding;
    }

    public static LoadingBinding bind(View data) {
        // The cast happens before any lookup, so a wrong root type is reported as
        // ClassCastException ahead of any missing child.
        ConstraintLayout container = (ConstraintLayout) data;

        int id = R.id.loaderIcon;
        View loaderIconView = ViewBindings.findChildViewById(data, id);
        if (loaderIconView != null) {
            // The icon must be an ImageView, since ImageBinding.bind casts it; the null check
            // above keeps its requireNonNull from failing.
            ImageBinding iconViewBinding = ImageBinding.bind(loaderIconView);
            id = R.id.loaderProgress;
            ProgressBar progressBar = ViewBindings.findChildViewById(data, id);

            if (progressBar != null) {
                id = R.id.loaderMessage;
                TextView messageTxt = ViewBindings.findChildViewById(data, id);
                if (messageTxt != null) {
                    return new LoadingBinding(
                        container, container, iconViewBinding, progressBar, messageTxt
                    );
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
    public final ProgressBar progressBar;
    public final TextView messageText;
}
