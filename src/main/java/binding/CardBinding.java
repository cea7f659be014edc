/*
 * Wraps a card whose root is a CardView, giving typed access to its icon text, image and label.
 * bind finds the three children in the order icon, image, label and throws on the first missing
 * one; the constructor only stores the found views.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;

import ua.lanlador.vkonteksti.R;

public final class CardBinding implements ViewBinding {
    private CardBinding(CardView containerView, IconicsTextView closeBtn, ImageView titleTxt,
                        TextView binding) {
        this.rootView = containerView;
        this.iconText = closeBtn;
        this.imageView = titleTxt;
        this.labelText = binding;
    }

    /**
     * id always carries the last ID searched, so the thrown message names the first required child
     * that is absent, for example label when icon and image are present.
     */
    public static CardBinding bind(View data) {
        int id = R.id.icon;
        IconicsTextView iconTxt = ViewBindings.findChildViewById(data, id);
        if (iconTxt != null) {
            id = R.id.image;
            ImageView imageView = ViewBindings.findChildViewById(data, id);
            if (imageView != null) {
                id = R.id.label;
                TextView txtView = ViewBindings.findChildViewById(data, id);
                if (txtView != null) {
                    // The root cast happens last, so a missing child is reported before a wrong
                    // root type.
                    return new CardBinding((CardView) data, iconTxt, imageView, txtView);
                }
            }
        }

        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    private final CardView rootView;
    public final IconicsTextView iconText;
    public final ImageView imageView;
    public final TextView labelText;
}
