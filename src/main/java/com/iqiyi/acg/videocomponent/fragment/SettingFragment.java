/*
 * Presents checkboxes for the visible controls of the player's portrait and landscape top and
 * bottom bars, and pushes a chosen set to the host activity. When one of the four buttons is
 * clicked, its group's checkboxes are read into the matching config builder. The builder produces
 * a long config value, which is sent to OnSettingInteractionListener together with the state of
 * the group's custom checkbox. The listener is the attached Context: it is bound in onAttach and
 * dropped in onDetach, and onCreateView must have bound the views before any click.
 */
package com.iqiyi.acg.videocomponent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;

public class SettingFragment extends AcgBaseCompatFragment implements View.OnClickListener {

    /**
     * Portrait bottom group; these checkboxes feed PortraitBottomConfigBuilder when
     * portraitBottomButton is clicked.
     */
    private CheckBox portraitPauseBox;
    private CheckBox portraitCurrentPositionBox;
    private CheckBox portraitSeekBarBox;
    private CheckBox portraitDurationBox;
    private CheckBox portraitToLandscapeBox;
    private CheckBox customPortraitBottomBox;
    private Button portraitBottomButton;

    /**
     * Portrait top group, read by notifyPortraitTopSettings.
     */
    private CheckBox portraitBackBox;
    private CheckBox customPortraitTopBox;
    private Button portraitTopButton;

    /**
     * Landscape top group, read by notifyLandscapeTopSettings.
     */
    private CheckBox landscapeBackBox;
    private CheckBox landscapeTitleBox;
    private CheckBox customLandscapeTopBox;
    private Button landscapeTopButton;

    /**
     * Landscape bottom group; rateBox drives the builder's bitStream option and
     * landscapePositionBox drives positionAndDuration.
     */
    private CheckBox landscapePauseBox;
    private CheckBox landscapePositionBox;
    private CheckBox landscapeSeekBarBox;
    private CheckBox rateBox;
    private CheckBox dolbyBox;
    private CheckBox subtitleBox;
    private CheckBox audioTrackBox;
    private CheckBox customLandscapeBottomBox;
    private Button landscapeBottomButton;

    /**
     * Set only between attach and detach; while it is null, notifications are skipped.
     */
    private OnSettingInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other Context fails at once with
        // a RuntimeException instead of silently dropping settings.
        if (context instanceof OnSettingInteractionListener) {
            listener = (OnSettingInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IOnSettingInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.player_fragment_video_setting, container, false);
        portraitPauseBox = view.findViewById(R.id.enablePause);
        portraitCurrentPositionBox = view.findViewById(R.id.enableCurrentPosition);
        portraitSeekBarBox = view.findViewById(R.id.enableSeekBar);
        portraitDurationBox = view.findViewById(R.id.enableDuration);
        portraitToLandscapeBox = view.findViewById(R.id.enableToLandscape);
        customPortraitBottomBox = view.findViewById(R.id.enableCustomPortraitBottom);
        portraitBottomButton = view.findViewById(R.id.btn_portrait_bottom_setting);
        // Only the four buttons get a click listener; toggling a checkbox sends nothing until its
        // group's button is pressed.
        portraitBottomButton.setOnClickListener(this);

        portraitBackBox = view.findViewById(R.id.enableBack);
        customPortraitTopBox = view.findViewById(R.id.enableCustomPortraitTop);
        portraitTopButton = view.findViewById(R.id.btn_portrait_top_setting);
        portraitTopButton.setOnClickListener(this);

        landscapeBackBox = view.findViewById(R.id.landscape_enableBack);
        landscapeTitleBox = view.findViewById(R.id.landscape_enableTitle);
        customLandscapeTopBox = view.findViewById(R.id.enableCustomLandscapeTop);
        landscapeTopButton = view.findViewById(R.id.btn_landscape_top_setting);
        landscapeTopButton.setOnClickListener(this);

        landscapePauseBox = view.findViewById(R.id.enableLandcapePause);
        landscapePositionBox = view.findViewById(R.id.enablePosition);
        landscapeSeekBarBox = view.findViewById(R.id.enableLandscapeSeekBar);
        rateBox = view.findViewById(R.id.enableRate);
        dolbyBox = view.findViewById(R.id.enableDolby);
        subtitleBox = view.findViewById(R.id.enableSubtitle);
        audioTrackBox = view.findViewById(R.id.enableAudioTrack);
        customLandscapeBottomBox = view.findViewById(R.id.enableCustomLandscapeBottom);
        landscapeBottomButton = view.findViewById(R.id.btn_landscape_bottom_setting);
        landscapeBottomButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment keeps no reference to the activity, and any later
        // click does nothing.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        // Reference comparison against the stored buttons picks the group; a click from any other
        // view is ignored.
        if (view == portraitBottomButton) {
            notifyPortraitBottomSettings();
        } else if (view == portraitTopButton) {
            notifyPortraitTopSettings();
        } else if (view == landscapeTopButton) {
            notifyLandscapeTopSettings();
        } else if (view == landscapeBottomButton) {
            notifyLandscapeBottomSettings();
        }
    }

    private void notifyPortraitBottomSettings() {
        // Every option is read from its checkbox at click time, so unchecked boxes pass false to
        // the builder.
        long config = new PortraitBottomConfigBuilder().pauseOrStart(portraitPauseBox.isChecked())
                .currentPosition(portraitCurrentPositionBox.isChecked())
                .seekBar(portraitSeekBarBox.isChecked())
                .duration(portraitDurationBox.isChecked())
                .toLandscape(portraitToLandscapeBox.isChecked())
                .build();
        if (listener != null) {
            // customOrigin carries the separate custom checkbox state, apart from the built config
            // value.
            listener.onPortraitBottomSettingChanged(config, customPortraitBottomBox.isChecked());
        }
    }

    private void notifyPortraitTopSettings() {
        long config = new PortraitTopConfigBuilder().back(portraitBackBox.isChecked()).build();
        if (listener != null) {
            listener.onPortraitTopSettingChanged(config, customPortraitTopBox.isChecked());
        }
    }

    private void notifyLandscapeTopSettings() {
        long config = new LandscapeTopConfigBuilder()
                .back(landscapeBackBox.isChecked())
                .title(landscapeTitleBox.isChecked())
                .build();
        if (listener != null) {
            listener.onLandscapeTopSettingChanged(config, customLandscapeTopBox.isChecked());
        }
    }

    private void notifyLandscapeBottomSettings() {
        long config = new LandscapeBottomConfigBuilder()
                .seekBar(landscapeSeekBarBox.isChecked())
                .pauseOrStart(landscapePauseBox.isChecked())
                .positionAndDuration(landscapePositionBox.isChecked())
                .bitStream(rateBox.isChecked())
                .dolby(dolbyBox.isChecked())
                .subtitle(subtitleBox.isChecked())
                .audioTrack(audioTrackBox.isChecked())
                .build();
        if (listener != null) {
            listener.onLandscapeBottomSettingChanged(config, customLandscapeBottomBox.isChecked());
        }
    }

    /**
     * Implemented by the host activity; there is one callback per bar, and each receives the built
     * config value and the state of that bar's custom checkbox.
     */
    public interface OnSettingInteractionListener {
        void onPortraitBottomSettingChanged(long config, boolean customOrigin);

        void onPortraitTopSettingChanged(long config, boolean customOrigin);

        void onLandscapeTopSettingChanged(long config, boolean customOrigin);

        void onLandscapeBottomSettingChanged(long config, boolean customOrigin);
    }
}
