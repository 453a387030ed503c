/*
 * Builds the settings panel inside the given container: speed choices, screen-size choices, an
 * auto-skip toggle and a brightness bar. Showing inflates the layout once and binds every view.
 * Each show then calls `refresh`, which re-reads speed, size and auto-skip from the presenter and
 * brightness from the window or system. A click sends the new value to the presenter and then
 * re-reads it to move the selection highlight, so what is highlighted is what the presenter
 * reports back. Brightness goes straight into the activity window and does not pass through the
 * presenter. `setPresenter` must run before the first show, because `refresh` uses the presenter.
 */
package com.iqiyi.acg.videoview.panelservice.setting;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.util.ContextHelper;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.android.corejar.debug.DebugLog;

public class SettingViewImpl implements SettingView, View.OnClickListener{

    private Activity activity;
    private View rootView;
    private ViewGroup container;
    /**
     * Set through `setPresenter`; every update method below dereferences it, so it must be
     * non-null before `onShowRequested`.
     */
    private SettingPresenter presenter;

    private TextView speed075View;
    private TextView speedNormalView;
    private TextView speed125View;
    private TextView speed15View;
    private TextView speed2View;

    private TextView sizeFullscreenView;
    private TextView size100View;
    private TextView size75View;
    private TextView size50View;

    private TextView autoSkipView;

    private SeekBar brightnessBar;

    public SettingViewImpl(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Empties the container, so the next show() inflates and binds the layout again.
     */
    @Override
    public void onHideRequested() {
        if (container != null) {
            container.removeAllViews();
        }
        rootView = null;
    }

    /**
     * Moves the bar to the current brightness on a 0–100 scale. The window value is a 0–1
     * fraction, and the system value is 0–255, scaled to 0–1 first. For example, a system value of
     * 128 gives 128/255 ≈ 0.502, which becomes progress 50.
     */
    private void syncBrightness() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attribute = window.getAttributes();
        float brightness = attribute.screenBrightness;
        // a negative window brightness means "follow the system setting"
        if (brightness < 0) {
            try {
                int originalBrightness = Settings.System.getInt(activity.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                brightness = originalBrightness / 255.0f;
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        brightnessBar.setProgress((int) (brightness * 100));
    }

    /**
     * Pulls all four settings again; used on every show so the panel reflects changes made
     * elsewhere since it was last open.
     */
    public void refresh() {
        updateSpeedSelection();
        updateSizeSelection();
        updateAutoSkip();
        syncBrightness();
    }

    /**
     * Clears all four size highlights and then selects the one matching the player's mode: 0
     * selects 100%, 3 selects fullscreen, 101 selects 75% and 100 selects 50%. Any other value
     * leaves none highlighted.
     */
    private void updateSizeSelection() {
        int screenSize = presenter.getScreenSize();
        sizeFullscreenView.setSelected(false);
        size100View.setSelected(false);
        size75View.setSelected(false);
        size50View.setSelected(false);

        if (screenSize == 0) {
            size100View.setSelected(true);
        } else if (screenSize == 3) {
            sizeFullscreenView.setSelected(true);
        } else if (screenSize == 101) {
            size75View.setSelected(true);
        } else if (screenSize == 100) {
            size50View.setSelected(true);
        }
    }

    private void updateAutoSkip() {
        boolean selected = presenter.isAutoSkip();
        autoSkipView.setSelected(selected);
    }

    /**
     * Speed values are the multiplier times 100, matching the view names: 75 selects the 0.75 view
     * and 125 the 1.25 view. A value outside the five known ones leaves no speed highlighted.
     */
    private void updateSpeedSelection() {
        int speed = presenter.getSpeed();
        speed075View.setSelected(false);
        speedNormalView.setSelected(false);
        speed125View.setSelected(false);
        speed15View.setSelected(false);
        speed2View.setSelected(false);

        if (75 == speed) {
            speed075View.setSelected(true);
        } else if (100 == speed) {
            speedNormalView.setSelected(true);
        } else if (125 == speed) {
            speed125View.setSelected(true);
        } else if (150 == speed) {
            speed15View.setSelected(true);
        } else if (200 == speed) {
            speed2View.setSelected(true);
        }
    }

    /**
     * One listener serves every option; views are matched by identity. Each branch uses the same
     * code that `updateSpeedSelection` and `updateSizeSelection` read back, for example
     * `size75View` sends 101.
     */
    @Override
    public void onClick(View v) {
        if (v == speedNormalView) {
            changeSpeed(100);
        } else if (v == speed075View) {
            changeSpeed(75);
        } else if (v == speed125View) {
            changeSpeed(125);
        } else if (v == speed15View) {
            changeSpeed(150);
        } else if (v == speed2View){
            changeSpeed(200);
        } else if (v == size100View) {
            changeScreenSize(0);
        } else if (v == sizeFullscreenView) {
            changeScreenSize(3);
        } else if (v == size75View) {
            changeScreenSize(101);
        } else if (v == size50View) {
            changeScreenSize(100);
        } else if (v == autoSkipView) {
            // Toggles from the current highlight rather than from the presenter, so the highlight
            // must be in sync, which `refresh` guarantees on each show.
            changeAutoSkip(!autoSkipView.isSelected());
        }
    }

    /**
     * Takes bar progress 0–100 and writes it to the window as a 0–1 fraction; for example,
     * progress 40 sets `screenBrightness` to 0.4. Negative input is clamped to 0 first.
     */
    private void setBrightness(int brightness) {
        if (brightness < 0)
            brightness = 0;
        Window window = activity.getWindow();
        WindowManager.LayoutParams attribute = window.getAttributes();
        attribute.screenBrightness = StringUtils.toFloat(brightness, 0) / 100f;
        activity.getWindow().setAttributes(attribute);
    }

    /**
     * Each change helper writes through the presenter, then re-reads it, so a value the player
     * rejects or adjusts shows up as the player's value.
     */
    private void changeAutoSkip(boolean autoSkip) {
        presenter.setAutoSkip(autoSkip);
        updateAutoSkip();
    }

    private void changeScreenSize(int size) {
        presenter.setScreenSize(size);
        updateSizeSelection();
    }

    private void changeSpeed(int speed) {
        presenter.setSpeed(speed);
        updateSpeedSelection();
    }

    /**
     * Inflation and listener binding happen only while `rootView` is null. `onHideRequested`
     * clears it, so a hide followed by a show builds fresh views instead of adding a second copy
     * to the container.
     */
    @Override
    public void onShowRequested() {
        Context context = ContextHelper.getBaseContext(activity);
        if (rootView == null) {
            rootView = View.inflate(context, PlayerResourceIds.getLayoutId("player_right_area_setting"), container);
            speed075View = rootView.findViewById(PlayerResourceIds.getId("speed_0.75"));
            speedNormalView = rootView.findViewById(PlayerResourceIds.getId("speed_normal"));
            speed125View = rootView.findViewById(PlayerResourceIds.getId("speed_1.25"));
            speed15View = rootView.findViewById(PlayerResourceIds.getId("speed_1.5"));
            speed2View = rootView.findViewById(PlayerResourceIds.getId("speed_2"));
            sizeFullscreenView = rootView.findViewById(PlayerResourceIds.getId("size_fullscreen"));
            size100View = rootView.findViewById(PlayerResourceIds.getId("size_percent_100"));
            size75View = rootView.findViewById(PlayerResourceIds.getId("size_percent_75"));
            size50View = rootView.findViewById(PlayerResourceIds.getId("size_percent_50"));
            autoSkipView = rootView.findViewById(PlayerResourceIds.getId("autoskipbutton"));
            brightnessBar = rootView.findViewById(PlayerResourceIds.getId("bright_seekbar"));

            speed075View.setOnClickListener(this);
            speedNormalView.setOnClickListener(this);
            speed125View.setOnClickListener(this);
            speed15View.setOnClickListener(this);
            speed2View.setOnClickListener(this);
            sizeFullscreenView.setOnClickListener(this);
            size100View.setOnClickListener(this);
            size75View.setOnClickListener(this);
            size50View.setOnClickListener(this);
            autoSkipView.setOnClickListener(this);

            // The bar uses a 0–100 scale, which `setBrightness` and `syncBrightness` both assume.
            brightnessBar.setMax(100);
            brightnessBar.setOnSeekBarChangeListener(brightnessListener);
        }
        // Runs on every show, including the first, after the views above exist.
        refresh();
    }

    /**
     * Only user drags change the window. The programmatic `setProgress` in `syncBrightness`
     * reports `fromUser` false, so syncing never writes back.
     */
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                setBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void setPresenter(SettingPresenter presenter) {
        this.presenter = presenter;
    }

}
