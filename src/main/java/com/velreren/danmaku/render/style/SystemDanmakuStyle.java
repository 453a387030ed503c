/*
 * Draws types 8 and 9 as an inflated view, made of an avatar, stroked text and either a button
 * hint or a click marker, which is turned into a bitmap; every other type goes to DanmakuStyle.
 * measure sizes the width from a one-line StaticLayout plus padding resources. draw first lets the
 * renderer draw the item, then calls drawStyled with top moved to the text baseline. drawStyled
 * sizes the child views from danmakuSize, loads the avatar, snapshots the view through buildBitmap
 * and paints it. drawDanmaku keeps the last button cache id in cachedId and drops stale draw
 * caches.
 */
package com.velreren.danmaku.render.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.danmaku.R;
import com.velreren.danmaku.render.model.BaseDanmaku;
import com.velreren.danmaku.render.model.ButtonDanmaku;
import com.velreren.danmaku.render.model.DrawCache;
import com.velreren.danmaku.render.model.DrawTarget;
import com.velreren.danmaku.render.model.IconDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.display.Renderer;
import com.velreren.danmaku.danmaku.util.DanmakuHelper;
import com.velreren.danmaku.danmaku.util.DanmakuUtils;
import com.velreren.danmaku.util.DanmakuLog;
import com.velreren.danmaku.util.DisplayUtils;
import com.velreren.danmaku.widget.StrokeTextView;

/**
 * 处理系统弹幕显示效果
 */
public class SystemDanmakuStyle extends DanmakuStyle {
    /**
     * Last cache id seen from a button danmaku in drawDanmaku, with -1 meaning none seen yet; it
     * is shared by every danmaku this style instance draws.
     */
    private int cachedId = -1;

    public SystemDanmakuStyle(float danmakuSize) {
        super(danmakuSize);
    }

    @Override
    public void measure(BaseDanmaku danmaku, final TextPaint paint, boolean fromWorkerThread) {
        // Runs before the type check, so the avatar size follows danmakuSize for every type
        // measured here.
        DanmakuUtils.setAvatarSize((int)danmakuSize);
        // 类型 8 和 9 为系统弹幕
        if (danmaku.getType() == 8 || danmaku.getType() == 9) {
            CharSequence text = danmaku.text;
            float scaltSize = danmakuSize;
            if (text != null) {
                // The layout width is the ceiling of the text's desired width, so no soft wrapping
                // happens; the width and height below come from this layout.
                StaticLayout staticLayout = new StaticLayout(text, paint, (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint)),
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                float measureTextWidth = staticLayout.getWidth();
                float measureTextHeight = staticLayout.getHeight();
                // The cast requires every type 8 or 9 danmaku to be a ButtonDanmaku; any other
                // class throws ClassCastException.
                ButtonDanmaku specialDanmaku = (ButtonDanmaku) danmaku;
                if (specialDanmaku.isButton()) {
                    // A button counts the text width twice, plus one text height and button
                    // padding. With text 100 wide, 20 tall and padding 10, that is 100+20+100+10 =
                    // 230. A plain danmaku gives 130, and a two-line one 100+40+10 = 150.
                    danmaku.width = measureTextWidth + measureTextHeight + staticLayout.getWidth()
                            + DisplayUtils.getDimensionSize(DanmakuContext.appContext, R.dimen.system_danmaku_btn_width_padding);
                } else if (!specialDanmaku.isTwoLine()) {
                    danmaku.width = measureTextWidth + measureTextHeight + DisplayUtils.getDimensionSize(DanmakuContext.appContext, R.dimen.system_danmaku_width_padding);
                } else {
                    danmaku.width = measureTextWidth + measureTextHeight * 2 + DisplayUtils.getDimensionSize(DanmakuContext.appContext, R.dimen.system_danmaku_width_padding);
                }
                // Only reached for non-null text; null text leaves width and textSize unchanged.
                danmaku.textSize = scaltSize;
            }
        } else {
            super.measure(danmaku, paint, fromWorkerThread);
        }
    }

    @Override
    public void draw(BaseDanmaku danmaku, DrawTarget<Canvas> canvas, float left, float top, boolean fromWorkerThread, Renderer renderer) {
        if (danmaku.getType() == 8 || danmaku.getType() == 9) {
            TextPaint paint = renderer.getPaint(danmaku, fromWorkerThread);
            renderer.drawItem(danmaku, paint, left, top, false);
            // top - ascent moves top down to the baseline (ascent is negative); drawStyled later
            // adds the stroke text's ascent back before drawing the bitmap.
            drawStyled(danmaku, canvas, left, top - paint.ascent(), paint, fromWorkerThread, fromWorkerThread, renderer);
        } else {
            super.draw(danmaku, canvas, left, top, fromWorkerThread, renderer);
        }
    }

    @Override
    public void drawStyled(BaseDanmaku danmaku, DrawTarget<Canvas> canvas, float left, float top, TextPaint paint, boolean fromWorkerThread, boolean drawed, Renderer renderer) {
        if (danmaku.getType() == 8 || danmaku.getType() == 9) {
            // The avatar side is danmakuSize minus 1dp minus twice the stroke width. With
            // danmakuSize 60, 1dp = 3px and stroke 3px: 60-3 = 57, then 57-6 = 51.
            int measureHeight = (int) danmakuSize - DisplayUtils.dipToPx(1f);
            float strokeWidth = DanmakuContext.appContext.getResources().getDimension(R.dimen.system_stroke_width);
            // The resource value, already in pixels from getDimension, is passed through dipToPx
            // once more.
            strokeWidth = DisplayUtils.dipToPx(DanmakuContext.appContext, strokeWidth);
            final int avatarWidth = measureHeight - (int) strokeWidth * 2;
            ButtonDanmaku specialDanmaku = (ButtonDanmaku) danmaku;

            View view = null;
            if (specialDanmaku.isButton()) {
                // A new view with no parent is inflated on every call, so no state carries over
                // between draws.
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(R.layout.system_danmaku_btn, null);
            } else {
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(R.layout.system_danmaku_text, null);
            }
            StrokeTextView strokeTextView = (StrokeTextView) view.findViewById(R.id.system_danmaku_text);

            strokeTextView.setText(specialDanmaku.text);
            String textColor = specialDanmaku.textColor;
            if (textColor != null) {
                strokeTextView.setTextColor(Color.parseColor(textColor));
            }
            // The text is 85% of the paint size, for example 40px gives 34px. It is measured
            // unspecified so that its natural width and height can be used below for the click
            // offset and the corner radius.
            strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);
            strokeTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


            ImageView imageView = (ImageView) view.findViewById(R.id.system_danmaku_icon);

            // params and getLayoutParams() are the same object, so both sides become avatarWidth,
            // and the danmaku records that size.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            imageView.getLayoutParams().width = avatarWidth;
            params.height = avatarWidth;
            specialDanmaku.iconWidth = imageView.getLayoutParams().width;
            specialDanmaku.iconHeight = avatarWidth;

            if (specialDanmaku.isButton()) {
                TextView textView = (TextView) view.findViewById(R.id.system_danmaku_btn_hint);
                ImageView arrowImageView = (ImageView) view.findViewById(R.id.system_danmaku_add);
                View vbar = (View)view.findViewById(R.id.vbar);
                // Integer ratios of the avatar side: with avatar 52, the arrow becomes 52*17/26 =
                // 34 square and the bar 52*18/26 = 36 tall.
                arrowImageView.getLayoutParams().width = avatarWidth * 17 / 26;
                arrowImageView.getLayoutParams().height = avatarWidth * 17 / 26;
                vbar.getLayoutParams().height = avatarWidth * 18 / 26;
                // View.setAlpha exists only from API 11, so older platforms skip the bar's
                // transparency.
                if(Build.VERSION.SDK_INT > 11) {
                    vbar.setAlpha(0.2f);
                }
                DanmakuLog.logDebug("system", specialDanmaku.getHintText());
                textView.setText(specialDanmaku.getHintText());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);
                if (specialDanmaku.isAdd()) {
                    arrowImageView.setImageResource(R.drawable.system_danmaku_add);
                } else {
                    arrowImageView.setImageResource(R.drawable.system_danmaku_ok);
                }
                textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The hint reuses the main text colour.
                String hintColor = specialDanmaku.textColor;
                if (hintColor != null) {
                    textView.setTextColor(Color.parseColor(hintColor));
                }
            } else {
                ImageView clickView = (ImageView) view.findViewById(R.id.system_danmaku_click);
                if (specialDanmaku.isTwoLine() || specialDanmaku.hasClickable()) {
                    // The marker is half the text height wide. clickOffset is the text width plus
                    // the icon width minus 6dp: text 120, icon 51 and 6dp = 18 give 153.
                    clickView.getLayoutParams().width = strokeTextView.getMeasuredHeight() / 2;
                    clickView.getLayoutParams().height = avatarWidth;
                    specialDanmaku.clickOffset = strokeTextView.getMeasuredWidth() + imageView.getLayoutParams().width - DisplayUtils.dipToPx(6);
                } else {
                    clickView.setVisibility(View.GONE);
                }
            }

            // Whether a circular avatar was available is recorded on the danmaku; drawDanmaku
            // later checks the avatar cache to decide whether to redraw.
            Bitmap bitmap = DanmakuUtils.requestBitmap(specialDanmaku.avatarUrl);
            bitmap = DanmakuUtils.toCircle(bitmap);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                specialDanmaku.setBitmapReady(true);
            } else {
                specialDanmaku.setBitmapReady(false);
            }

            // The layout's background must be a GradientDrawable. The 0.8dp stroke is applied only
            // when strokeColor is set, and the fill only when fillColor is non-empty.
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            if (specialDanmaku.strokeColor != null) {
                drawable.setStroke(DisplayUtils.dipToPx(DanmakuContext.appContext, 0.8f), Color.parseColor(specialDanmaku.strokeColor));
            }
            if (!TextUtils.isEmpty(specialDanmaku.fillColor)) {
                drawable.setColor(Color.parseColor(specialDanmaku.fillColor));
            }
            // A radius of half the text height rounds the ends into a pill shape; the value uses
            // integer division before conversion.
            drawable.setCornerRadius(strokeTextView.getMeasuredHeight() / 2);

            Bitmap bmp = buildBitmap(view);
            int offset = danmaku.offset;
            if (offset != 0) {
                // A non-zero offset lifts the bitmap up by that many pixels.
                top -= offset;
            }
            if (danmaku.getType() == 9) {
                // Type 9 must also be an IconDanmaku; it records the icon size and the final
                // bitmap width.
                IconDanmaku iconDanmaku = (IconDanmaku) danmaku;
                iconDanmaku.iconWidth = imageView.getLayoutParams().width;
                iconDanmaku.iconHeight = imageView.getLayoutParams().height;
                iconDanmaku.setBitmapWidth(bmp.getWidth());
            }
            renderer.drawItem(danmaku, paint, left, top, false);
            // Adding the stroke text's ascent moves the baseline back up to the top edge of the
            // bitmap.
            canvas.drawBitmap(bmp, left, top + strokeTextView.getPaint().ascent(), paint);
        } else {
            super.drawStyled(danmaku, canvas, left, top, paint, fromWorkerThread, drawed, renderer);
        }
    }

    /**
     * 测量并布局视图后，通过绘制缓存生成位图
     */
    private Bitmap buildBitmap(View view) {
        // A detached view has no size, so it is given wrap-content params, measured at natural
        // size and laid out at the origin before the drawing cache is built.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache != null) {
            DanmakuLog.logInfo("DanmakuStyleUtils", "----------------------- cache.getConfig() = " + cache.getConfig());
        }
        return cache;
    }

    @Override
    public boolean drawDanmaku(BaseDanmaku danmaku, DrawTarget<Canvas> canvas, float left, float top, Paint borderPaint, TextPaint textPaint) {
        boolean isSpecialDanma = DanmakuHelper.isSpecialDanmaku(danmaku);
        if (isSpecialDanma) {
            ButtonDanmaku buttonDanmaku = (ButtonDanmaku) danmaku;
            if (buttonDanmaku.isButton()) {
                // The first button seen only stores its id and falls through to normal drawing.
                if (cachedId == -1) {
                    cachedId = buttonDanmaku.getCacheId();
                    DanmakuLog.logDebug("system ", cachedId + " init");
                } else {
                    // When the id changes, this danmaku's draw cache is destroyed and false is
                    // returned without drawing, so the next render rebuilds it.
                    if (cachedId != buttonDanmaku.getCacheId()) {
                        cachedId = buttonDanmaku.getCacheId();
                        DrawCache<?> cache = danmaku.drawCache;
                        if (cache != null) {
                            cache.destroy();
                            danmaku.drawCache = null;
                        }
                        DanmakuLog.logDebug("system ", cachedId + " new");
                        return false;
                    }
                }
                // If the avatar has since appeared in the cache but was not drawn yet, the old
                // cache is dropped so the next render includes it.
                if (!buttonDanmaku.isBitmapLoaded() && DanmakuUtils.isCached(buttonDanmaku.avatarUrl)) {
                    DrawCache<?> cache = danmaku.drawCache;
                    if (cache != null) {
                        cache.destroy();
                        danmaku.drawCache = null;
                    }
                    buttonDanmaku.setBitmapReady(true);
                }
            }
        }
        boolean expRet = super.drawDanmaku(danmaku, canvas, left, top, borderPaint, textPaint);
        // The icon is drawn only for special danmaku, and only after the base drawing reports
        // success.
        if (expRet && isSpecialDanma) {
            ((ButtonDanmaku) danmaku).drawIcon(canvas);
        }
        return expRet;
    }
}
