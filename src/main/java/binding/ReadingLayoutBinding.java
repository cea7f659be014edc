/*
 * Binds the reading screen, a FrameLayout holding a ReadingWebView, a progress bar and a grid
 * card. bind finds the web view, the progress bar and readingGrd in that order. It then delegates
 * the grid to GridCardBinding.bind and stores the resulting nested binding as cardBinding.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;
import ua.lanlador.vkonteksti.lessonview.ReadingWebView;

public final class ReadingLayoutBinding implements ViewBinding {
    private ReadingLayoutBinding(FrameLayout containerView, ReadingWebView readerBook,
                                 ProgressBar progressBar, GridCardBinding binding) {
        this.rootView = containerView;
        this.webView = readerBook;
        this.progressBar = progressBar;
        this.cardBinding = binding;
    }

    public static ReadingLayoutBinding bind(View data) {
        int id = R.id.readerBook;
        ReadingWebView assetView = ViewBindings.findChildViewById(data, id);
        if (assetView != null) {
            id = R.id.readerProgressBar;
            ProgressBar progressView = ViewBindings.findChildViewById(data, id);
            if (progressView != null) {
                id = R.id.readingGrd;
                View gridView = ViewBindings.findChildViewById(data, id);
                if (gridView != null) {
                    // If the grid lacks one of its eight frames, GridCardBinding throws with that
                    // frame's ID, and this method's own message is never built. The grid must also
                    // be a CardView.
                    GridCardBinding gridBinding = GridCardBinding.bind(gridView);
                    return new ReadingLayoutBinding(
                            (FrameLayout) data, assetView, progressView, gridBinding
                    );
                }
            }
        }
        // Only the three direct lookups above lead here.
        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
    private final FrameLayout rootView;
    public final ReadingWebView webView;
    public final ProgressBar progressBar;
    public final GridCardBinding cardBinding;
}
