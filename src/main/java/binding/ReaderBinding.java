/*
 * Binds the reader tab, a RelativeLayout holding a title text, an arrow icon, a progress bar, a
 * language spinner, a BaseWebView for content and a LinearLayout. bind requires all six children,
 * searching them in that order, and throws for the first one that is absent. The holder exposes
 * the progress bar, the web view, the arrow as iconView and the spinner as languageSpinner.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsImageView;

import ua.lanlador.vkonteksti.R;
import ua.lanlador.vkonteksti.core.view.BaseWebView;

public final class ReaderBinding implements ViewBinding {
    private ReaderBinding(RelativeLayout containerView, TextView readerTabTitleTxt,
                          IconicsImageView readerTabArrow, ProgressBar readerTabLProgresss,
                          AppCompatSpinner readerTabSpinner, BaseWebView layoutReaderContentWi,
                          LinearLayout binding) {
        this.rootView = containerView;
        this.iconView = readerTabArrow;
        this.progressBar = readerTabLProgresss;
        this.languageSpinner = readerTabSpinner;
        this.webView = layoutReaderContentWi;
    }

    /**
     * For example, a layout with the title, arrow and progress views but without readerTabSpinner
     * throws naming readerTabSpinner. The web view and linear layout are then never searched.
     */
    public static ReaderBinding bind(View data) {
        int id = R.id.readerTabTitleTxt;
        TextView assetView = ViewBindings.findChildViewById(data, id);
        if (assetView != null) {
            id = R.id.readerTabArrow;
            IconicsImageView arrow = ViewBindings.findChildViewById(data, id);
            if (arrow != null) {
                id = R.id.readerTabLProgresss;
                ProgressBar progress = ViewBindings.findChildViewById(data, id);
                if (progress != null) {
                    id = R.id.readerTabSpinner;
                    AppCompatSpinner spinner = ViewBindings.findChildViewById(data, id);
                    if (spinner != null) {
                        id = R.id.layoutReaderContentWi;
                        // The found view is assigned to BaseWebView, so a child under
                        // layoutReaderContentWi of another view type raises ClassCastException
                        // rather than being treated as missing.
                        BaseWebView webView = ViewBindings.findChildViewById(data, id);
                        if (webView != null) {
                            id = R.id.layoutReaderLinear;
                            LinearLayout linearLayout = ViewBindings.findChildViewById(data, id);
                            if (linearLayout != null) {
                                // The RelativeLayout cast runs only when all six children were
                                // found.
                                return new ReaderBinding(
                                        (RelativeLayout) data, assetView, arrow, progress, spinner, webView, linearLayout
                                );
                            }
                        }
                    }
                }
            }
        }
        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
    private final RelativeLayout rootView;
    public final IconicsImageView iconView;
    public final ProgressBar progressBar;
    public final AppCompatSpinner languageSpinner;
    public final BaseWebView webView;
}
