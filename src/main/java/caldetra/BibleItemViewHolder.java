/*
 * Holds one row of the Bible list. Binding only records the item, while renderState turns a
 * BibleItem.State into the row's look and writes that state into the item. Every state except
 * Downloading shows the action button with its own icon; Downloading swaps the button for the
 * progress bar. BibleListFragment calls renderState from its bind callbacks and when the button is
 * tapped.
 */
package caldetra;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import adapter.BindableViewHolder;

import bibles.BibleItem;

import binding.CardActionBinding;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.mainactivity.ViewUtils;

import ua.lanlador.vkonteksti.R;

public final class BibleItemViewHolder extends BindableViewHolder<BibleItem> {
    private final CardActionBinding binding;
    private final Drawable checkIcon;
    private final Drawable deleteIcon;
    private final Drawable downloadIcon;
    /**
     * Null until the first bind, so getItem can return null before then.
     */
    private BibleItem item;

    public BibleItemViewHolder(View view) {
        super(view);
        Context context = view.getContext();
        // Each Intrinsics check fails at once if the value is null, rather than later when the
        // value is used.
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        // The three icons are built once per holder and reused on every rebind.
        this.checkIcon = ViewUtils.iconDrawable(context, CommunityMaterial.Icon.cmd_check, R.attr.colorActionIcons);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "view.context");
        this.downloadIcon = ViewUtils.iconDrawable(context2, CommunityMaterial.Icon.cmd_download, R.attr.colorActionIcons);
        Context context3 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context3, "view.context");
        this.deleteIcon = ViewUtils.iconDrawable(context3, CommunityMaterial.Icon.cmd_delete, R.attr.colorActionIcons);
        // Binds the card layout's views once; every later view lookup goes through this binding.
        CardActionBinding bind = CardActionBinding.bind(view);
        Intrinsics.checkNotNullExpressionValue(bind, "bind(view)");
        this.binding = bind;
    }

    /**
     * The action button and the progress bar are never shown together. Each helper shows one and
     * hides the other.
     */
    private final void showAction() {
        ImageButton imageButton = this.binding.closeButton;
        Intrinsics.checkNotNullExpressionValue(imageButton, "binding.closeButton");
        ViewUtils.show(imageButton);
        ProgressBar progressBar = this.binding.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        // hide uses INVISIBLE, so the button and the progress bar keep their space and the row
        // does not change size between states.
        ViewUtils.hide(progressBar);
    }

    private final void showProgress() {
        ImageButton imageButton = this.binding.closeButton;
        Intrinsics.checkNotNullExpressionValue(imageButton, "binding.closeButton");
        ViewUtils.hide(imageButton);
        ProgressBar progressBar = this.binding.progressBar;
        Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
        ViewUtils.show(progressBar);
    }

    /**
     * Only stores the item and does not touch the views. The views change only through
     * renderState.
     */
    @Override
    public void bindItem(int position, BibleItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
    }

    @Override
    public void bindItemPayloads(int position, BibleItem item, List<? extends Object> payloads) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // The payloads are not read here; the state they carry reaches the views through
        // renderState.
        this.item = item;
    }

    /**
     * Exposed so the fragment can set the texts and the click listener on the card's views.
     */
    public final CardActionBinding getBinding() {
        return this.binding;
    }

    public final BibleItem getItem() {
        return this.item;
    }

    /**
     * Writes the state into the bound item before drawing, so getItem reflects it. If no item is
     * bound yet, only the views change.
     */
    public final void renderState(BibleItem.State state) {
        Intrinsics.checkNotNullParameter(state, "state");
        BibleItem bibleItem = this.item;
        if (bibleItem != null) {
            bibleItem.setState(state);
        }
        // Example: Downloadable shows the button, hides the progress bar and sets the download
        // icon; Deletable and Checked do the same with the delete and check icons.
        if (state instanceof BibleItem.State.Downloadable) {
            showAction();
            this.binding.closeButton.setImageDrawable(this.downloadIcon);
        } else if (state instanceof BibleItem.State.Downloading) {
            // The button stays hidden with whatever icon it had before.
            showProgress();
        } else if (state instanceof BibleItem.State.Deletable) {
            showAction();
            this.binding.closeButton.setImageDrawable(this.deleteIcon);
        } else if (state instanceof BibleItem.State.Checked) {
            showAction();
            this.binding.closeButton.setImageDrawable(this.checkIcon);
        }
    }
}
