/*
 * Binds a CardView that holds eight FrameLayout cells and exposes them as cell1 to cell8, in the
 * same order as the IDs layoutGrdCardFrame1 to layoutGrdCardFrame8. bind checks the frames one
 * after another, each check nested inside the success of the previous one, and constructs the
 * holder only when all eight exist. ReadingLayoutBinding reuses this bind on its readingGrd child,
 * so a missing frame there surfaces as this class's exception.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;

public final class GridCardBinding implements ViewBinding {
    private GridCardBinding(CardView containerView, FrameLayout defLoading, FrameLayout initFavor,
                            FrameLayout mainSwap, FrameLayout searchFavor, FrameLayout empty,
                            FrameLayout letterGrid, FrameLayout oldTable, FrameLayout msgbox,
                            CardView cardView) {
        // Frame n is stored in cell n, and callers that index cells rely on this one-to-one order.
        this.rootView = containerView;
        this.cell1 = defLoading;
        this.cell2 = initFavor;
        this.cell3 = mainSwap;
        this.cell4 = searchFavor;
        this.cell5 = empty;
        this.cell6 = letterGrid;
        this.cell7 = oldTable;
        this.cell8 = msgbox;
    }

    /**
     * Because id is reassigned before every search, a card that has frames 1 to 4 but lacks frame
     * 5 throws naming layoutGrdCardFrame5. Frames 6 to 8 are then never looked up.
     */
    public static GridCardBinding bind(View data) {
        int id = R.id.layoutGrdCardFrame1;

        FrameLayout frame1 =  ViewBindings.findChildViewById(data, id);
        if (frame1 != null) {
            id = R.id.layoutGrdCardFrame2;
            FrameLayout frame2 =  ViewBindings.findChildViewById(data, id);
            if (frame2 != null) {
                id = R.id.layoutGrdCardFrame3;
                FrameLayout frame3 =  ViewBindings.findChildViewById(data, id);
                if (frame3 != null) {
                    id = R.id.layoutGrdCardFrame4;
                    FrameLayout frame4 =  ViewBindings.findChildViewById(data, id);
                    if (frame4 != null) {
                        id = R.id.layoutGrdCardFrame5;
                        FrameLayout frame5 =  ViewBindings.findChildViewById(data, id);
                        if (frame5 != null) {
                            id = R.id.layoutGrdCardFrame6;
                            FrameLayout frame6 =  ViewBindings.findChildViewById(data, id);
                            if (frame6 != null) {
                                id = R.id.layoutGrdCardFrame7;
                                FrameLayout frame7 = ViewBindings.findChildViewById(data, id);
                                if (frame7 != null) {
                                    id = R.id.layoutGrdCardFrame8;
                                    FrameLayout frame8 =  ViewBindings.findChildViewById(data, id);
                                    if (frame8 != null) {
                                        // The CardView cast comes after all lookups, so a root of
                                        // another type raises ClassCastException instead of
                                        // NullPointerException.
                                        CardView container = (CardView) data;
                                        return new GridCardBinding(container, frame1, frame2, frame3,
                                                frame4, frame5, frame6, frame7, frame8, container
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The failure message carries the resource name of the missing frame, not its numeric ID.
        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }
    private final CardView rootView;
    public final FrameLayout cell1;
    public final FrameLayout cell2;
    public final FrameLayout cell3;
    public final FrameLayout cell4;
    public final FrameLayout cell5;
    public final FrameLayout cell6;
    public final FrameLayout cell7;
    public final FrameLayout cell8;
}
