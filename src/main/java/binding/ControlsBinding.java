/*
 * Exposes a playback control panel whose children sit in a ConstraintLayout root: play, pause,
 * stop, next, previous, repeat and shuffle buttons, a seek bar and a time text. bind walks nine ID
 * lookups as nested checks, each entered only when the previous view was found, and builds the
 * holder once the last one succeeds. Any failure falls through to a single throw after the nest,
 * whose message is built from whichever ID was tried last. The holder keeps the root private
 * behind getRoot and exposes the controls as final public fields.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.lanlador.vkonteksti.R;

public final class ControlsBinding implements ViewBinding {
    private ControlsBinding(ConstraintLayout containerView, Button playButton, Button pauseButton,
                            Button stopButton, Button nextButton, Button previousButton,
                            Button repeatButton, SeekBar seekBar, TextView binding, Button shuffleBtn,
                            ConstraintLayout controlsLayout) {
        this.rootView = containerView;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.stopButton = stopButton;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.repeatButton = repeatButton;
        this.seekBar = seekBar;
        this.timeText = binding;
        this.shuffleButton = shuffleBtn;
    }

    /**
     * Lookups run in the order play, pause, stop, next, previous, repeat, seek bar, time text,
     * shuffle, and the first absent view ends the search. So a layout lacking both repeat and
     * shuffle is reported as missing repeatBtn only.
     */
    public static ControlsBinding bind(View data) {
        int id = R.id.playBtn;
        Button playBtn = (Button) ViewBindings.findChildViewById(data, id);
        if (playBtn != null) {
            id = R.id.pauseBtn;
            Button pauseBtn = ViewBindings.findChildViewById(data, id);
            if (pauseBtn != null) {
                id = R.id.stopBtn;
                Button stopBtn = ViewBindings.findChildViewById(data, id);
                if (stopBtn != null) {
                    id = R.id.nextBtn;
                    Button nextBtn = ViewBindings.findChildViewById(data, id);
                    if (nextBtn != null) {
                        id = R.id.preBtn;
                        Button preBtn = ViewBindings.findChildViewById(data, id);
                        if (preBtn != null) {
                            id = R.id.repeatBtn;
                            Button repeatBtn = ViewBindings.findChildViewById(data, id);
                            if (repeatBtn != null) {
                                id = R.id.seekBar;
                                SeekBar seekBar = ViewBindings.findChildViewById(data, id);
                                if (seekBar != null) {
                                    // The time text is looked up under the seekDate ID and stored
                                    // as timeText.
                                    id = R.id.seekDate;
                                    TextView txtView = ViewBindings.findChildViewById(data, id);
                                    if (txtView != null) {
                                        id = R.id.shuffleBtn;
                                        Button shuffleBtn = ViewBindings.findChildViewById(data, id);
                                        if (shuffleBtn != null) {
                                            // The root is cast only after every child was found,
                                            // so a wrong root type surfaces as ClassCastException
                                            // rather than the missing-view exception.
                                            ConstraintLayout parent = (ConstraintLayout) data;
                                            return new ControlsBinding(
                                                parent, playBtn, pauseBtn, stopBtn, nextBtn, preBtn,
                                                repeatBtn, seekBar, txtView, shuffleBtn, parent
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // Reached from any failed check; getResourceName turns the saved int ID into its resource
        // name for the message.
        String dr = data.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(dr));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private final ConstraintLayout rootView;

    public final Button playButton;

    public final Button pauseButton;

    public final Button stopButton;

    public final Button nextButton;

    public final Button previousButton;

    public final Button repeatButton;

    public final SeekBar seekBar;

    public final TextView timeText;

    public final Button shuffleButton;
}
