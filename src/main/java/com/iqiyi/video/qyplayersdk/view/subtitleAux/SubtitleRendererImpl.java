/*
 * Draws subtitles in a RelativeLayout inserted into the player container directly above the
 * surface or texture view. The surface size from onSurfaceChanged drives all sizing: the layout is
 * resized to match it, text size is 5.92% of the shorter side, maximum text width is 80% of the
 * width, and the default bottom padding is 3.6% of the height. View work is posted through
 * playerHandler, while the surface size and movieStarted are written on the calling thread. Type 0
 * text becomes one bottom-centred view; type 1 XML is parsed by PositionParser into one placed
 * view per entry. Text is drawn only after onMovieStart and before onEndPlayVideo, and only once
 * the surface size is non-zero.
 */
package com.iqiyi.video.qyplayersdk.view.subtitleAux;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.velreren.baselib.utils.NumberParser;

import java.io.IOException;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import com.velreren.danmaku.widget.StrokeTextView;
import org.xmlpull.v1.XmlPullParserException;

public class SubtitleRendererImpl implements SubtitleRenderer {

    private final ViewGroup containerGroup;
    /**
     * Both are 0 until onSurfaceChanged runs; showSubtitle drops text while either is 0.
     */
    private int surfaceHeight;
    private int surfaceWidth;
    private final MainThreadScheduler playerHandler;
    private final Context context;
    /**
     * Assigned inside the task posted by ensureSubtitleLayout, so it is null until that task runs;
     * every method that uses it checks for null first.
     */
    private RelativeLayout subtitleLayout;
    /**
     * volatile because it is written on the calling thread and read inside posted tasks.
     */
    private volatile boolean movieStarted;

    public SubtitleRendererImpl(ViewGroup containerGroup, MainThreadScheduler playerHandler, Context context) {
        this.containerGroup = containerGroup;
        this.playerHandler = playerHandler;
        this.context = context;
    }

    @Override
    public void onMovieStart() {
        DebugLog.d("SubTitleView", " onMovieStart ");
        movieStarted = true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        DebugLog.d("SubTitleView", "onSurfaceChanged width = ", width, " height = ", height);
        this.surfaceHeight = height;
        this.surfaceWidth = width;
        // If the layout does not exist yet, only the size is stored; the layout keeps the
        // MATCH_PARENT size it was added with until a later surface change.
        if (subtitleLayout != null && playerHandler != null) {
            playerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (subtitleLayout == null) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = subtitleLayout.getLayoutParams();
                    // The fields are read when the task runs, so if several size changes are
                    // queued, the latest one wins.
                    layoutParams.height = surfaceHeight;
                    layoutParams.width = surfaceWidth;
                    subtitleLayout.setLayoutParams(layoutParams);
                }
            });
        }
    }


    @Nullable
    private StrokeTextView createSubtitleView() {
        if (subtitleLayout == null) {
            return null;
        }
        return (StrokeTextView) LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_subtitle_layout_stroke, subtitleLayout, false);
    }

    @Override
    public void onEndPlayVideo() {
        DebugLog.d("SubTitleView", " onEndPlayVideo ");
        // The flag is cleared first, so any show task still queued returns without drawing.
        movieStarted = false;
        clearSubtitleViews();
    }

    @Override
    public void clearSubtitleViews() {
        if (playerHandler == null) {
            return;
        }
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (subtitleLayout == null) {
                    return;
                }
                subtitleLayout.removeAllViews();
            }
        });
    }


    @Override
    public void ensureSubtitleLayout() {
        if (playerHandler == null) {
            return;
        }
        playerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Inflated against containerGroup without attaching; the view is added later at a
                // chosen index.
                subtitleLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                        R.layout.qiyi_sdk_player_subtitle_layout_stroke_parent, containerGroup, false);
                // The surface view is preferred and the texture view is the fallback; if neither
                // is found, the layout is not added to the container.
                View innerView = containerGroup.findViewById(R.id.qiyi_sdk_core_surfaceview);
                if (innerView == null) {
                    innerView = containerGroup.findViewById(R.id.qiyi_sdk_core_textureview);
                }
                if (innerView == null) {
                    return;
                }

                // Inserting at index + 1 places the subtitles directly above the video in drawing
                // order; for example, with the video at index 0 the layout goes to index 1.
                final int innerViewPosition = findChildIndex(containerGroup, innerView);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                containerGroup.addView(subtitleLayout, innerViewPosition + 1, layoutParams);
            }


            // Matches by view id, not by identity, and returns 0 when no direct child matches;
            // findViewById also searches deeper descendants, so a nested video view leads to
            // insertion at index 1.
            private int findChildIndex(ViewGroup containerGroup, View targetView) {
                int index = 0;
                int childCount = containerGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = containerGroup.getChildAt(i);
                    if (childView == null) {
                        continue;
                    }
                    if (childView.getId() == targetView.getId()) {
                        index = i;
                        break;
                    }
                }

                return index;
            }


        });
    }

    @Override
    public void showSubtitle(final String subtitle, final int subtitleType, final SubtitleInfo subtitleInfo) {
        DebugLog.d("SubTitleView", " showSubTitle subtitle = ", subtitle, " subtitleType = ", subtitleType);

        // Checked on the caller's thread before anything is posted, so text that arrives before
        // the first surface size is lost instead of queued.
        if (surfaceHeight == 0 || surfaceWidth == 0) {
            DebugLog.d("SubTitleView", " showSubTitle surface height or width invalid");
            return;
        }
        if (playerHandler != null) {
            playerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // movieStarted is read when the task runs, so a subtitle queued before
                    // onEndPlayVideo but run after it is dropped.
                    if (movieStarted == false) {
                        return;
                    }
                    if (subtitleLayout == null) {
                        return;
                    }
                    // Each show replaces every earlier view; a subtitleType other than 0 or 1 only
                    // clears the layer.
                    subtitleLayout.removeAllViews();
                    if (subtitleType == 0) {
                        showPlainText();
                    } else if (subtitleType == 1) {
                        showStyledText();
                    }
                }


                public void showPlainText() {
                    if (TextUtils.isEmpty(subtitle)) {
                        return;
                    }
                    // Non-greedy removal of brace tags, then newlines become <br> so that
                    // Html.fromHtml keeps the line breaks; for example, "{\an8}Hi\nYou" becomes
                    // "Hi<br>You".
                    String formattedSubTitle = subtitle.replaceAll("\\{.*?\\}", "");
                    if (!TextUtils.isEmpty(formattedSubTitle)) {
                        formattedSubTitle = formattedSubTitle.replaceAll("\\n", "<br>");
                    }
                    StrokeTextView subtitleView = createSubtitleView();
                    if (subtitleView == null) {
                        return;
                    }
                    subtitleView.setText(Html.fromHtml(formattedSubTitle));
                    applyTextStyle(subtitleView, subtitleInfo, formattedSubTitle);
                    // A null style selects the default bottom-centre placement.
                    applyPosition(subtitleView, null);
                }

                public  void showStyledText() {
                    if (TextUtils.isEmpty(subtitle)) {
                        return;
                    }

                    List<PositionItem> positionItems = null;
                    try {
                        // A parse failure is logged and leaves positionItems null, so nothing is
                        // drawn for this subtitle.
                        positionItems = PositionParser.parsePositions(subtitle);
                    } catch (XmlPullParserException e) {
                        ExceptionUtils.printStackTrace(e);
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    if (positionItems == null || positionItems.isEmpty()) {
                        return;
                    }

                    for (PositionItem positionItem : positionItems) {
                        // The view is inflated before the empty-text check; views that are skipped
                        // are never added to the layout.
                        StrokeTextView subtitleView = createSubtitleView();
                        if (subtitleView == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(positionItem.subtitleText)) {
                            continue;
                        }
                        showStyledSubtitle(subtitleView, positionItem);
                    }


                }

                public  void showStyledSubtitle(StrokeTextView subtitleView, PositionItem positionItem) {
                    String formattedSubTitle = positionItem.subtitleText.replaceAll("\\{.*?\\}", "");
                    if (!TextUtils.isEmpty(formattedSubTitle)) {
                        formattedSubTitle = formattedSubTitle.replaceAll("\\n", "<br>");
                    }
                    subtitleView.setText(Html.fromHtml(formattedSubTitle));
                    PositionItem.Style style = positionItem.style;
                    // fromHtml turns <br> back into newline characters, which applyTextStyle uses
                    // to split lines for type 8.
                    final String plainText = Html.fromHtml(formattedSubTitle).toString();
                    applyTextStyle(subtitleView, subtitleInfo, plainText);
                    applyPosition(subtitleView, style);
                }


                private void applyTextStyle(TextView subtitleView, SubtitleInfo subtitleInfo, String plainText) {
                    DebugLog.d("SubTitleView", "setTextStyle mSurfaceHeight = ", surfaceHeight, " mSurfaceWidth = ", surfaceWidth);
                    // Example: a 1920x1080 surface gives min 1080, so textSize = 1080 * 5.92 / 100
                    // = 63.936 px.
                    int minSize = Math.min(surfaceHeight, surfaceWidth);
                    float textSize = (float) (minSize * 5.92 / 100.0); //5.92%
                    DebugLog.d("SubTitleView", "setTextStyle textSize = ", textSize);
                    // Uniform sizing is used unless the current subtitle's type is 8; type 8 text
                    // with more than one line gets smaller lines after the first.
                    if (subtitleInfo == null || subtitleInfo.getCurrentSubtitle() == null || subtitleInfo.getCurrentSubtitle().getType() != 8) {
                        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    } else {
                        int secondLineIndex = plainText.indexOf("\n");
                        if (secondLineIndex == -1) {//描述：单行
                            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        } else {//描述：多行
                            // setText with this builder replaces the HTML-styled text with plain
                            // text. For 63.936 px, the first line gets (int) 63 px and the rest
                            // gets (int) 51.1488 = 51 px; the second span starts at the newline
                            // itself.
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(plainText);
                            spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) textSize, false), 0, secondLineIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (textSize * 0.8), false), secondLineIndex, plainText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            subtitleView.setText(spannableStringBuilder);
                        }
                    }
                    // For example, a width of 1920 gives a maximum of 1536 px, so long lines wrap
                    // inside the middle 80%.
                    subtitleView.setMaxWidth(surfaceWidth * 80 / 100);
                }
            });
        }
    }

    /**
     * The view is added at MATCH_PARENT size, so the view's own gravity and padding position the
     * text. Default example: a height of 1080 gives bottom padding of (int) 38.88 = 38 px.
     */
    private void applyPosition(TextView subtitleView, PositionItem.Style style) {
        if (subtitleView == null || subtitleLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subtitleLayout.addView(subtitleView, layoutParams);

        if (style == null) {
            double visibleHeight = surfaceHeight * 3.6 / 100.0;//3.6%
            subtitleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            subtitleView.setPadding(0, 0, 0, (int) (visibleHeight));
            return;
        }
        String alignment = style.alignment;
        int visibleHeight = (int) (surfaceHeight * 3.6 / 100.0);//3.6%
        int horizontalStart = 0;
        int horizontalEnd = 0;
        int verticalBottom = visibleHeight;
        String verticalMargin = style.verticalMargin;
        // "90%" splits to "90", so bottom padding = 1080 * (100 - 90) / 100 = 108; text that is
        // not a number falls back to 70, giving 324. A lone "%" splits to an empty array, so the
        // 3.6% default is kept.
        if (!TextUtils.isEmpty(verticalMargin)) {
            String[] segments = verticalMargin.split("%");
            if (segments.length > 0) {
                int verticalMarginValue = NumberParser.toInt((Object) segments[0], 70);
                verticalBottom = surfaceHeight * (100 - verticalMarginValue) / 100;
            }
        }


        // Only style name "2" uses the alignment value; any other name, including null, is
        // bottom-centred with just the vertical margin applied.
        if ("2".equals(style.name)) {
            String horizontalMargin = style.horizontalMargin;
            switch (alignment) {
                // Start padding is the margin percentage of the width; for example, "10%" on 1920
                // gives 192 px. No gravity is set here, so the inflated view's own gravity
                // applies.
                case "BottomLeft":
                    if (!TextUtils.isEmpty(horizontalMargin)) {
                        String[] segments = horizontalMargin.split("%");
                        if (segments.length > 0) {
                            int horizontalMarginValue = NumberParser.toInt((Object) segments[0], 0);
                            horizontalStart = surfaceWidth * horizontalMarginValue / 100;
                        }
                    }
                    break;
                case "BottomRight":
                    if (!TextUtils.isEmpty(horizontalMargin)) {
                        String[] segments = horizontalMargin.split("%");
                        if (segments.length > 0) {
                            int horizontalMarginValue = NumberParser.toInt((Object) segments[0], 0);
                            // The margin is measured from the left edge, so "90%" on 1920 gives
                            // 1920 * 10 / 100 = 192 px of right padding.
                            horizontalEnd = surfaceWidth * (100 - horizontalMarginValue) / 100;
                        }
                    }
                    break;
                case "BottomCenter":
                default:
                    subtitleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    break;
            }
        } else {
            subtitleView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Left and right padding are used here, not start and end, so the side does not flip in
        // right-to-left layouts.
        subtitleView.setPadding(horizontalStart, 0, horizontalEnd, verticalBottom);
    }


    @Override
    public void clearSubtitle(int subTitleType) {
        if (playerHandler == null) {
            return;
        }
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (subtitleLayout == null) {
                    return;
                }
                // Every view in the layer is removed, whatever type of subtitle drew it.
                subtitleLayout.removeAllViews();
            }
        });
    }
}
