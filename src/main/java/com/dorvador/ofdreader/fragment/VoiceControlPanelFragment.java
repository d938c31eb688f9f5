/*
 * A panel of playback buttons that forwards each press to a PlaybackControlListener. Previous,
 * next, slow, quick and repeat reach it through onClick, bound by ButterKnife. Play and pause come
 * from the check state of cvPlayOrSuspend, and a hide comes through onHiddenChanged. onClick
 * returns early when no listener is set, but the check-change and hide paths call the listener
 * directly, so it has to be set before either can run.
 */
package com.dorvador.ofdreader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;

public class VoiceControlPanelFragment extends Fragment {
    @BindView(R.id.previous)
    ImageButton cvPrevious;

    @BindView(R.id.next)
    ImageButton cvNext;
    @BindView(R.id.playOrSuspend)
    CheckBox cvPlayOrSuspend;
    @BindView(R.id.slow)
    TextView cvSlow;
    @BindView(R.id.quick)
    TextView cvQuick;
    @BindView(R.id.repeatedly)
    CheckBox cvRepeat;

    private PlaybackControlListener listener;

    public PlaybackControlListener getListener() {
        return listener;
    }

    public void setListener(PlaybackControlListener listener) {
        this.listener = listener;
    }

    /**
     * Only these five ids reach this method; playOrSuspend is handled by its own check listener
     * set in onCreateView.
     */
    @OnClick({R.id.previous, R.id.next, R.id.slow, R.id.quick, R.id.repeatedly})
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.previous:
                listener.onPrevious();
                break;
            case R.id.next:
                listener.onNext();
                break;
            case R.id.slow:
                listener.onSlow();
                break;
            case R.id.quick:
                listener.onQuick();
                break;
            case R.id.repeatedly:
                // A CheckBox toggles itself before its click listener runs, so isChecked here is
                // the new repeat state.
                listener.onRepeatChanged(cvRepeat.isChecked());
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_control, container, false);
        ButterKnife.bind(this, view);
        // Checked means play and unchecked means pause; the listener also fires when the state is
        // changed from code through setChecked.
        cvPlayOrSuspend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    listener.onPlay();
                } else {
                    listener.onPause();
                }
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to hidden is reported; showing the panel again calls nothing.
        if (hidden) {
            listener.onHidden();
        }
    }

    /**
     * The callbacks raised by the panel: one per control, a repeat change with its new state, and
     * onHidden when the panel is hidden.
     */
    public interface PlaybackControlListener {
        void onPlay();

        void onPause();

        void onPrevious();

        void onNext();

        void onSlow();

        void onQuick();

        void onHidden();

        void onRepeatChanged(boolean isRepeat);
    }
}
