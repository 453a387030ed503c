/*
 * Builds the barrage settings panel inside a container and keeps it in step with the
 * BarrageSettings held by BarrageConfigManager. onShowRequested inflates the layout, looks up the
 * sliders and switches, registers this object as their listener and calls refreshSettings to load
 * the stored values. While a slider moves, onProgressChanged only updates its label. On release,
 * onStopTrackingTouch writes the value to the settings and sends the presenter a bit flag naming
 * what changed (1 transparency, 2 font size, 4 speed, 8 quantity, 16 subtitle block, 32 colorized,
 * 1023 all). Switch toggles and reset report through the same presenter call.
 */
package com.iqiyi.acg.videoview.panelservice.barrage;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.display.CutoutHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;

import org.teldetix.video.common.PlayerResourceIds;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.router.router.ActivityRouter;

public class RightPanelBarrageView implements BarrageView, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;
    private ViewGroup container;
    private View rootView;

    private TextView transparencyText, fontSizeText, quantityText, speedText;
    private SeekBar transparencySeek,fontSizeSeek,quantitySeek,speedSeek;
    private TextView subtitleBlockTitle;
    private ImageView subtitleBlockSwitch, systemSwitch, redpacketSwitch, colorizedSwitch, emojiSwitch;
    private TextView keywordsFilter, resetButton, medalPage;

    /**
     * Receives change flags. While it is null, changes are still saved to the config but not
     * reported.
     */
    private BarragePresenter presenter;

    public RightPanelBarrageView(Activity activity, ViewGroup container) {
        Context context = activity;
        this.context = context;
        this.container = container;
    }


    @Override
    public void onShowRequested() {
        // The layout is attached to container, so onHideRequested can remove it with
        // removeAllViews.
        rootView = View.inflate(context, PlayerResourceIds.getLayoutId("player_barrage_setting_view"), container);
        CutoutHelper.addCutoutPadding(rootView);
        //弹幕投放透明度
        TextView transparency_title = (TextView) rootView.findViewById(R.id.transparency_title);

        transparencyText = (TextView) rootView.findViewById(R.id.transparency_percent);
        transparencySeek = (SeekBar) rootView.findViewById(R.id.transparency_seekbar);

        //弹幕字体大小
        TextView font_title = (TextView) rootView.findViewById(R.id.font_title);

        fontSizeText = (TextView) rootView.findViewById(R.id.font_size);
        fontSizeSeek = (SeekBar) rootView.findViewById(R.id.font_size_seekbar);

        //弹幕投放速度
        TextView speed_title = (TextView) rootView.findViewById(R.id.speed_title);

        speedText = (TextView) rootView.findViewById(R.id.speed);
        speedSeek = (SeekBar) rootView.findViewById(R.id.speed_seekbar);


        //同屏弹幕布数量
        TextView quantity_title = (TextView) rootView.findViewById(R.id.quantity_title);

        quantityText = (TextView) rootView.findViewById(R.id.danmaku_quantity);
        quantitySeek = (SeekBar) rootView.findViewById(R.id.quantity_seekbar);


        //设置弹幕投放区域
        subtitleBlockTitle = (TextView) rootView.findViewById(R.id.danmaku_show_in_subtitle_block_title);
        TextView subtitleBlockSubtitle = (TextView) rootView.findViewById(R.id.danmaku_show_in_subtitle_block_subtitle);
        subtitleBlockSwitch = (ImageView) rootView.findViewById(R.id.danmaku_show_in_subtitle_block_switch);

        //彩色弹幕
        TextView colorizedTitle = (TextView) rootView.findViewById(R.id.colorized_danmaku_title);
        colorizedSwitch = (ImageView) rootView.findViewById(R.id.colorized_danmaku_switch);

        //图片表情
        TextView emojiTitle = (TextView) rootView.findViewById(R.id.image_emojis_title);
        emojiSwitch = (ImageView) rootView.findViewById(R.id.image_emojis_switch);

        //设置红包弹幕
        TextView redpacketTitle = (TextView) rootView.findViewById(R.id.danmaku_redpacket_block_title);
        TextView redpacketSubtitle = (TextView) rootView.findViewById(R.id.danmaku_redpacket_block_subtitle);
        redpacketSwitch = (ImageView) rootView.findViewById(R.id.danmaku_redpacket_block_switch);

        //屏蔽关键字
        keywordsFilter = (TextView) rootView.findViewById(R.id.danmaku_keywords_filter);

        //重置按钮
        resetButton = (TextView) rootView.findViewById(R.id.setting_reset);

        systemSwitch = (ImageView) rootView.findViewById(R.id.system_switch);

        medalPage = (TextView) rootView.findViewById(R.id.danmaku_medal_page);

        bindSliderDots(rootView);

        // Listeners are attached before refreshSettings. The setProgress calls made there arrive
        // with fromUser false, and onProgressChanged ignores them.
        transparencySeek.setOnSeekBarChangeListener(this);
        fontSizeSeek.setOnSeekBarChangeListener(this);
        speedSeek.setOnSeekBarChangeListener(this);
        quantitySeek.setOnSeekBarChangeListener(this);

        subtitleBlockSwitch.setOnClickListener(this);
        colorizedSwitch.setOnClickListener(this);
        emojiSwitch.setOnClickListener(this);
        redpacketSwitch.setOnClickListener(this);
        keywordsFilter.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        systemSwitch.setOnClickListener(this);
        medalPage.setOnClickListener(this);

        refreshSettings();
    }

    @Override
    public void onHideRequested() {
        // Only the views are removed. The field references stay until the next show reassigns
        // them.
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Reads the settings fresh from BarrageConfigManager on each call, then styles the
     * subtitle-block title.
     */
    public void refreshSettings() {
        //处理各个控件状态

        BarrageSettings settings = BarrageConfigManager.getInstance().getConfig(context);
        applySettings(settings);

        // Sizes are in dp because the second argument is true.
        AbsoluteSizeSpan AbsSize1 = new AbsoluteSizeSpan(13, true);
        AbsoluteSizeSpan AbsSize2 = new AbsoluteSizeSpan(10, true);

        String text = "屏蔽字幕区域";
        SpannableString spSubtitle = new SpannableString(text);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The first six characters get 13dp and any text
        // after them gets 10dp.
        spSubtitle.setSpan(AbsSize1, 0, 6, 33);
        spSubtitle.setSpan(AbsSize2, 6, spSubtitle.length(), 33);
        subtitleBlockTitle.setText(spSubtitle);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields.
        if (v == subtitleBlockSwitch) {
            toggleSubtitleBlock();
        } else if (v == colorizedSwitch) {
            toggleColorized();
        } else if (v == emojiSwitch) {

        } else if (v == redpacketSwitch) {

        } else if (v == keywordsFilter) {

        } else if (v == resetButton) {
            resetSettings();
        } else if (v == systemSwitch) {

        } else if (v == medalPage) {
        	// Opens a page through ActivityRouter from a JSON route description. Nothing is
        	// written to the settings or reported to the presenter.
        	ActivityRouter.getInstance().start(v.getContext(), "{\n" +
    		        "\"biz_id\": \"106\",\n" +
    		        "\"biz_plugin\": \"danmaku\",\n" +
    		        "\"biz_params\": {\n" +
    		        "\"biz_sub_id\": \"104\",\n" +
    		        "\"biz_params\": \"\",\n" +
    		        "\"biz_dynamic_params\": \"\",\n" +
    		        "\"biz_extend_params\":\"\", \n" +
    		        "\"biz_statistics\":\"\"\n" +
    		        "}\n" +
    		        "}");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes are skipped, so only drags rewrite labels here. Nothing is saved
        // until the touch ends.
        if (!fromUser) {
            return;
        }
        if (seekBar == transparencySeek) {
            // The label shows progress plus 10; for example, progress 76 reads 86%.
            transparencyText.setText((progress + 10) + "%");
        }
        else if (seekBar == fontSizeSeek) {

            // Between steps, fontSizeLabel returns the current text, so the label holds the last
            // step passed until release.
            fontSizeText.setText(fontSizeLabel(progress));

        } else if (seekBar == speedSeek) {
            // The label shows progress plus 4 seconds; for example, progress 4 shows 8.
            speedText.setText((progress + 4) + "秒");
        } else if (seekBar == quantitySeek) {
            // Each step is five items; for example, progress 4 shows 20.
            quantityText.setText((progress + 0) * 5 + "条");
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flags are single bits, and each branch below sets exactly one, except the fallback,
        // which reports all.
        int dataChangeFlag = 0x0;
        if (seekBar == transparencySeek) {
            int progress = seekBar.getProgress();
            // The stored value matches the label: progress 0 to 90 maps to 10 to 100.
            int value = progress + 10;
            BarrageConfigManager.getInstance().getConfig(context).setTransparency(value);
            dataChangeFlag |= 1;
        } else if (seekBar == fontSizeSeek) {
            // 吸附到最近的档位
            int snapped = snapFontSize(seekBar.getProgress());
            // For example, a release at 30 snaps to 25, which labels 标准 and stores size 19.
            seekBar.setProgress(snapped);
            fontSizeText.setText(fontSizeLabel(seekBar.getProgress()));
            int fontSize = progressToFontSize(seekBar.getProgress());
            BarrageConfigManager.getInstance().getConfig(context).setFontSize(fontSize);
            dataChangeFlag |= 2;
        } else if (seekBar == speedSeek) {
            int progress = seekBar.getProgress();
            int value = progress + 4;
            // Speed and quantity are saved together, each read from its own slider, so releasing
            // either one keeps both in the config.
            int quantity = (quantitySeek.getProgress() + 0) * 5;
            BarrageConfigManager.getInstance().getConfig(context).setSpeed(value);
            BarrageConfigManager.getInstance().getConfig(context).setQuantity(quantity);
            dataChangeFlag |= 4;
        } else if (seekBar == quantitySeek) {
            int progress = seekBar.getProgress();
            int quantity = (progress + 0) * 5;
            int speed = speedSeek.getProgress() + 4;
            BarrageConfigManager.getInstance().getConfig(context).setSpeed(speed);
            BarrageConfigManager.getInstance().getConfig(context).setQuantity(quantity);
            dataChangeFlag |= 8;
        } else {
            // Any other seek bar reports 1023, which sets the low ten bits and so marks every
            // setting flag above as changed.
            dataChangeFlag = 1023;
        }

        if (presenter != null) {
            presenter.onSettingChanged(dataChangeFlag);
        }
    }

    private void toggleSubtitleBlock() {
        // The new state is the inverse of the switch's selected flag, which applySettings syncs
        // from the settings. It is then shown and saved before being reported.
        boolean make = !subtitleBlockSwitch.isSelected();
        subtitleBlockSwitch.setSelected(make);
        BarrageConfigManager.getInstance().getConfig(context).setSubtitleBlock(make);
        if (presenter != null) {
            presenter.onSettingChanged(16);
        }

    }

    private void toggleColorized() {
        boolean make = !colorizedSwitch.isSelected();
        colorizedSwitch.setSelected(make);
        BarrageConfigManager.getInstance().getConfig(context).setColorized(make);
        if (presenter != null) {
            presenter.onSettingChanged(32);
        }
    }

    @Override
    public void setPresenter(BarragePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Five font steps, each pairing a size with its label. The progress mappings below place them
     * at 0, 25, 50, 75 and 100.
     */
    public enum FontSizeType {
        SIZE_MIN(16, "小"),
        SIZE_NORMAL(19, "标准"),
        SIZE_BIG(22, "大"),
        SIZE_BIGGER(25, "超大"),
        SIZE_BIGGEST(28, "特大");

        public int size;
        public String fonttext;

        FontSizeType(int size, String fonttext) {
            this.size = size;
            this.fonttext = fonttext;
        }
    }

    private void applySettings(BarrageSettings settings) {
        if (settings == null) {
            return;
        }
        int transparency = settings.getTransparency();
        // Max 90 plus the offset of 10 keeps transparency between 10 and 100.
        transparencySeek.setMax(90);
        transparencySeek.setProgress(transparency - 10);
        transparencyText.setText(transparency + "%");

        // 字号：档位制，设置SeekBar选中档位位置和显示文字
        int fontSize = settings.getFontSize();
        // For example, a stored 22 maps to progress 50 and label 大.
        fontSizeSeek.setProgress(fontSizeToProgress(fontSize));
        onFontSizeApplied(fontSize);
        fontSizeText.setText(fontSizeLabel(fontSizeSeek.getProgress()));

        int speed = settings.getSpeed();
        // Max 16 plus the offset of 4 gives speeds from 4 to 20.
        speedSeek.setMax(16);
        speedSeek.setProgress(speed - 4);
        speedText.setText(speed + "秒");

        int quantity = settings.getQuantity();
        quantitySeek.setMax(40);
        // Quantity is divided by 5, so with max 40 it spans 0 to 200. A value that is not a
        // multiple of 5 rounds down; for example, 23 becomes progress 4.
        quantitySeek.setProgress((quantity - 0) / 5);
        quantityText.setText(quantity + "条");

        subtitleBlockSwitch.setSelected(settings.isSubtitleBlock());
        colorizedSwitch.setSelected(settings.isColorized());
    }

    private void resetSettings() {
        // A new BarrageSettings carries the class defaults. They are stored, then re-read so every
        // control shows them.
        BarrageConfigManager.getInstance().setConfig(context, new BarrageSettings());
        applySettings(BarrageConfigManager.getInstance().getConfig(context));
        ToastUtils.defaultToast(context, "重置成功");

        if (presenter != null) {
            // 1023 reports every setting as changed.
            presenter.onSettingChanged(1023);
        }
    }

    /**
     * Looks up the five dot views and sets the font slider to 3. refreshSettings replaces that
     * position afterward through applySettings.
     */
    private void bindSliderDots(View rootView) {
        ImageView dot1 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot1);
        ImageView dot2 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot2);
        ImageView dot3 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot3);
        ImageView dot4 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot4);
        ImageView dot5 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot5);

        fontSizeSeek.setProgress(3);
    }

    // 将进度吸附到5个档位
    private int snapFontSize(int progress) {
        // Boundaries sit halfway between steps: 12 goes to 0 and 13 to 25, while 87 goes to 75 and
        // 88 to 100.
        if (progress <= 12) return 0;   // 小
        if (progress <= 37) return 25;  // 标准
        if (progress <= 62) return 50;  // 大
        if (progress <= 87) return 75;  // 超大
        return 100;                      // 特大
    }

    // 进度 → 字号
    private int progressToFontSize(int progress) {
        // Expects snapped values. An unsnapped value goes to the next step up; for example, 30
        // gives 22.
        if (progress <= 0) return FontSizeType.SIZE_MIN.size;
        else if (progress <= 25) return FontSizeType.SIZE_NORMAL.size;
        else if (progress <= 50) return FontSizeType.SIZE_BIG.size;
        else if (progress <= 75) return FontSizeType.SIZE_BIGGER.size;
        else return FontSizeType.SIZE_BIGGEST.size;
    }

    // 字号 → 进度
    private int fontSizeToProgress(int fontSize) {
        if (fontSize == FontSizeType.SIZE_MIN.size) return 0;
        else if (fontSize == FontSizeType.SIZE_NORMAL.size) return 25;
        else if (fontSize == FontSizeType.SIZE_BIG.size) return 50;
        else if (fontSize == FontSizeType.SIZE_BIGGER.size) return 75;
        else if (fontSize == FontSizeType.SIZE_BIGGEST.size) return 100;
        // Sizes outside the five steps fall back to step 25; for example, a stored 20 shows as 标准.
        return 25;
    }

    // 进度 → 字号文字
    private String fontSizeLabel(int progress) {
        if (progress == 0) {
            return (FontSizeType.SIZE_MIN.fonttext);
        } else if (progress == 25) {
            return (FontSizeType.SIZE_NORMAL.fonttext);
        } else if (progress == 50) {
            return (FontSizeType.SIZE_BIG.fonttext);
        } else if (progress == 75) {
            return (FontSizeType.SIZE_BIGGER.fonttext);
        } else if (progress == 100) {
            return (FontSizeType.SIZE_BIGGEST.fonttext);
        }
        // Any other progress returns the label's current text, so fontSizeText must already be
        // bound when this runs.
        return fontSizeText.getText().toString();
    }

    private void onFontSizeApplied(int fontSize) {}
}
