/*
 * Shows a banner ad inside the comic reader and caps how often it appears per day. insertAt takes
 * the ad from the static latestAd or, failing that, from a string in SettingsStore, and applies
 * the per-day show limit; the view adds itself to the parent only when that succeeds. Once
 * attached, it adds a cover image and a close button and binds the click route. Image load results
 * and the close button report back through AdCallback. Its height is fixed to a share of its
 * width.
 */
package com.iqiyi.acg.adcomponent.reader;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.componentmodel.adview.AdContainer;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.card.action.ActionManager;

import java.util.Calendar;

public class AcgComicReaderAdView extends FrameLayout implements AdContainer, ControllerListener<ImageInfo> {
    /**
     * Set by ComicReaderAdLoader after a fetch; when null, resolveDetail falls back to the copy
     * kept in SettingsStore.
     */
    public static AcgADResourceBean.AcgADResourceDetail latestAd = null;

    private CommonCoverDraweeView coverView;
    private Button closeButton;
    private AdCallback adCallback;
    private AcgADResourceDetail adDetail;
    private int measuredHeight = 0; // 确保在onMeasure()时保持宽高比

    public AcgComicReaderAdView(@NonNull Context context) {
        this(context, null);
    }

    public AcgComicReaderAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcgComicReaderAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Resolving the detail also counts a show, so each successful call uses up one of the day's
     * allowed shows.
     */
    @Override
    public boolean insertAt(ViewGroup p, int index) {
        adDetail = resolveDetail(latestAd, p.getContext());
        if (adDetail != null) {
            p.addView(this, index);
        }
        return adDetail != null;
    }

    /**
     * Removes the view from the parent only if it was inserted, then clears the click listeners
     * and the callback.
     */
    @Override
    public void attachTo(ViewGroup p) {
        if (adDetail != null) {
            p.removeView(this);
        }
        if (coverView != null) {
            coverView.setOnClickListener(null);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
        }
        adCallback = null;
    }

    @Override
    public void setOnADCallback(AdCallback callback) {
        adCallback = callback;
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

    }

    /**
     * A finished image load is reported as the ad being shown.
     */
    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        if (adCallback != null) {
            adCallback.onAdShown();
        }
    }

    /**
     * A failed image load reports the controller id as the error.
     */
    @Override
    public void onFailure(String id, Throwable throwable) {
        if (adCallback != null) {
            adCallback.onAdError(id);
        }
    }

    @Override
    public void onRelease(String id) {

    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    /**
     * Only builds the children; they are added in onAttachedToWindow. The close button is 20dp
     * square with 14dp top and right margins, pinned to the right.
     */
    private void initViews(Context context) {
        coverView = new CommonCoverDraweeView(context);
        LayoutParams params = new LayoutParams(-1, -1);
        coverView.setLayoutParams(params);
        coverView.getHierarchy().setPlaceholderImage(R.drawable.acg_comic_reader_ad_default);

        closeButton = new Button(context);
        params = new LayoutParams(-2, -2);
        int px = ScreenUtils2.dp2px(context, 20f);
        int margin = ScreenUtils2.dp2px(context, 14f);
        params.height = px;
        params.width = px;
        params.topMargin = margin;
        params.rightMargin = margin;
        params.gravity = Gravity.RIGHT;
        closeButton.setLayoutParams(params);
        closeButton.setBackgroundResource(R.drawable.acg_comic_reader_ad_closer);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the count to Integer.MAX_VALUE makes every later same-day resolveDetail
                // fail its count < number check, so the ad stays hidden until the day changes.
                saveShowCount(Integer.MAX_VALUE,
                        SettingsStore.getInstance(v.getContext().getApplicationContext()));
                if (adCallback != null) {
                    adCallback.onAdShown();
                }
            }
        });
    }

    /**
     * Returns the detail to show, or null. With number "2": on a new day the count is set to 1 and
     * the ad shows, the next call sees 1 < 2, stores 2 and shows, and the third sees 2 < 2 false
     * and returns null.
     */
    private AcgADResourceDetail resolveDetail(AcgADResourceDetail d, Context context) {
        SettingsStore store = SettingsStore.getInstance(context.getApplicationContext());
        if (d == null) {
            String detailString = store.getString("comic_reader_ad_data");

            if (!TextUtils.isEmpty(detailString)) {
                String[] split = null;
                try {
                    // Stored by ComicReaderAdLoader as resId, thumbnailUrl, number and click-event
                    // JSON joined by this separator; any other number of parts is treated as no
                    // ad.
                    split = detailString.split("&#&#&");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (split == null || split.length != 4) {
                    d = null;
                } else {
                    d = new AcgADResourceDetail();
                    d.resId = split[0];
                    d.thumbnailUrl = split[1];
                    d.number = split[2];
                    d.clickEvent = JsonUtils.fromJson(split[3], ClickEventBean.class);
                }
            } else {
                d = null;
            }
        }
        if (d != null) {
            // An ad with no image URL is never shown.
            if (TextUtils.isEmpty(d.thumbnailUrl)) {
                return null;
            }

            // Stays -1 when number is missing or not an int, which hides the ad in both branches
            // below.
            int intNum = -1;
            try {
                intNum = Integer.parseInt(d.number);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Days are compared by DAY_OF_YEAR only.
            int day = store.getInt("ComicReaderAdDay");
            int newDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int count = store.getInt("ComicReaderAdShowCount", 0);
            // First call on a new day: the day is recorded and this call counts as show 1, or the
            // count is zeroed when no shows are allowed.
            if (newDay != day) {
                post(() -> store.putInt("ComicReaderAdDay", newDay));
                if (intNum > 0) {
                    saveShowCount(1, store);
                } else {
                    saveShowCount(0, store);
                    return null;
                }
            } else {
                if (intNum > 0) {
                    if (count < intNum) {
                        saveShowCount(count + 1, store);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }
        return d;
    }

    /**
     * The write is posted to the view's message queue, so it takes effect later, not before this
     * method returns.
     */
    private void saveShowCount(int count, SettingsStore store) {
        if (store == null) {
            return;
        }
        post(() -> store.putInt("ComicReaderAdShowCount", count));
    }

    /**
     * The callback is captured here, so one set after binding is not used by the click listener.
     */
    private void bindAd(SimpleDraweeView v, AcgADResourceDetail d, AdCallback c) {
        if (d == null || v == null) {
            return;
        }

        v.setImageURI(d.thumbnailUrl + "");
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    ActionManager.getInstance().execRouter(v.getContext(), d.clickEvent);
                }
                if (c != null) {
                    c.onAdClick();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Children are added only once, so attaching again does not add duplicates or bind twice.
        if (getChildCount() <= 0) {
            addView(coverView);
            addView(closeButton);
            bindAd(coverView, adDetail, adCallback);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is worked out from the first width and then kept: 1080 px wide gives
        // (int)(1080 × 0.2027) = 218 px, set as an exact spec.
        if (measuredHeight == 0) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = (int) (measuredWidth * 0.2027);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setVisibility(int visibility) {
        // Without a resolved ad, any request to show the view becomes GONE.
        if (visibility == View.GONE || adDetail != null) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(View.GONE);
        }
    }
}
