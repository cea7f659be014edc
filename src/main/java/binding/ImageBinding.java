/*
 * Wraps a view that is itself an ImageView as a binding with no children to look up; bind rejects
 * null and casts the view, and getRoot returns it.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class ImageBinding implements ViewBinding {

    private ImageBinding(ImageView stateView) {
        this.rootView = stateView;
    }

    public static ImageBinding bind(View data) {
        Objects.requireNonNull(data, "rootView");
        return new ImageBinding((ImageView) data);
    }

    @Override
    public ImageView getRoot() {
        return rootView;
    }
    private final ImageView rootView;
}
