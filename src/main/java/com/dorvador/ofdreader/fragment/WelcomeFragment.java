/*
 * Shows one guide image and, when built with showOpenButton, a button that marks the first launch
 * as done in AppSP, opens RecentlyReadActivity and finishes the current activity. The image id and
 * button flag come from the constructor. They survive recreation through the saved Bundle, written
 * in onSaveInstanceState and read back in onCreate under the same keys.
 */
package com.dorvador.ofdreader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;

/**
 * 欢迎、使用指南
 */
public class WelcomeFragment extends Fragment {
    /**
     * Drawable id shown in imageView; it is set by the constructor or restored in onCreate.
     */
    private int imageResId;
    private boolean showOpenButton;
    private ImageView imageView;
    private Button openButton;

    public WelcomeFragment(){}

    public WelcomeFragment(int imageResId, boolean showOpenButton) {
        this.imageResId = imageResId;
        this.showOpenButton = showOpenButton;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values are replaced only when there is a saved state; on a fresh start the
        // constructor's values stay.
        if (savedInstanceState != null) {
            imageResId = savedInstanceState.getInt("imageId");
            showOpenButton = savedInstanceState.getBoolean("open");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_welcome, null);
        imageView = contentView.findViewById(R.id.image);
        openButton = contentView.findViewById(R.id.open);
        // The drawable is looked up from the activity's resources using the stored id.
        imageView.setImageDrawable(getActivity().getResources().getDrawable(imageResId));
        // The button is only ever made visible here; when showOpenButton is false, its visibility
        // is whatever the layout gives it.
        if (showOpenButton) {
            openButton.setVisibility(View.VISIBLE);
        }
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once, so a second tap before the activity finishes does not start a
                // second RecentlyReadActivity.
                openButton.setEnabled(false);
                // The flag is stored before leaving, under the key "no_dorvador_first_open".
                AppSP.putBoolean("no_dorvador_first_open", true);
                startActivity(new Intent(getActivity(), RecentlyReadActivity.class));
                // Finishing removes the welcome screen, so Back from the next activity does not
                // return to it.
                getActivity().finish();
            }
        });
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match the ones read back in onCreate.
        outState.putInt("imageId", imageResId);
        outState.putBoolean("open", showOpenButton);
        super.onSaveInstanceState(outState);
    }
}
