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

import n7.o_2;

import ui.ViewUtils;

public final class CaldeTraViewHolder extends BindableViewHolder<BibleItem> {
    private final CardActionBinding binding;
    private final Drawable checkIcon;
    private final Drawable deleteIcon;
    private final Drawable downloadIcon;
    private BibleItem item;

    public CaldeTraViewHolder(View view) {
        super(view);
        Context context = view.getContext();
        o_2.d(context, "view.context");
        // The three icons are built once per holder and reused on every rebind.
        this.checkIcon = ViewUtils.iconDrawable(context, CommunityMaterial.Icon.cmd_check, 2130904235);
        Context context2 = view.getContext();
        o_2.d(context2, "view.context");
        this.downloadIcon = ViewUtils.iconDrawable(context2, CommunityMaterial.Icon.cmd_download, 2130904235);
        Context context3 = view.getContext();
        o_2.d(context3, "view.context");
        this.deleteIcon = ViewUtils.iconDrawable(context3, CommunityMaterial.Icon.cmd_delete, 2130904235);
        CardActionBinding bind = CardActionBinding.bind(view);
        o_2.d(bind, "bind(view)");
        this.binding = bind;
    }

    /**
     * The action button and the progress bar are never shown together. Each helper shows one and
     * hides the other.
     */
    private final void showAction() {
        ImageButton imageButton = this.binding.caldeTraAction;
        o_2.d(imageButton, "binding.caldeTraAction");
        ViewUtils.show(imageButton);
        ProgressBar progressBar = this.binding.caldeTraProgress;
        o_2.d(progressBar, "binding.caldeTraProgress");
        ViewUtils.hide(progressBar);
    }

    private final void showProgress() {
        ImageButton imageButton = this.binding.caldeTraAction;
        o_2.d(imageButton, "binding.caldeTraAction");
        ViewUtils.hide(imageButton);
        ProgressBar progressBar = this.binding.caldeTraProgress;
        o_2.d(progressBar, "binding.caldeTraProgress");
        ViewUtils.show(progressBar);
    }

    /**
     * Only stores the item and does not touch the views. The views change only through
     * renderState.
     */
    @Override
    public void bindItem(int position, BibleItem caldeTra) {
        o_2.e(caldeTra, "item");
        this.item = caldeTra;
    }

    @Override
    public void bindItemPayloads(int position, BibleItem caldeTra, List<? extends Object> payloads) {
        o_2.e(caldeTra, "item");
        o_2.e(payloads, "payloads");
        this.item = caldeTra;
    }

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
        o_2.e(state, "state");
        BibleItem caldeTra = this.item;
        if (caldeTra != null) {
            caldeTra.setState(state);
        }
        if (state instanceof BibleItem.State.Downloadable) {
            showAction();
            this.binding.caldeTraAction.setImageDrawable(this.downloadIcon);
        } else if (state instanceof BibleItem.State.Downloading) {
            // The button stays hidden with whatever icon it had before.
            showProgress();
        } else if (state instanceof BibleItem.State.Deletable) {
            showAction();
            this.binding.caldeTraAction.setImageDrawable(this.deleteIcon);
        } else if (state instanceof BibleItem.State.Checked) {
            showAction();
            this.binding.caldeTraAction.setImageDrawable(this.checkIcon);
        }
    }
}
