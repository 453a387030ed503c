package app.danmaku.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.velreren.danmaku.control.callback.DanmakuCallback;
import com.velreren.danmaku.core.model.DanmakuClickEvent;
import com.velreren.danmaku.core.model.DanmakuEvent;
import com.velreren.danmaku.core.model.DanmakuItemEvent;
import com.velreren.danmaku.core.model.DanmakuIterator;
import com.velreren.danmaku.core.model.DanmakuStyle;
import com.velreren.danmaku.engine.model.Danmaku;
import com.velreren.danmaku.engine.model.DanmakuCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import danmaku.parser.xml.stack.StackMarker;

/**
 * Runs the danmaku layer of a video screen: the danmakus sent are shown as lines of text that
 * cross the layer from right to left, on tracks one below the other, in the style the style
 * strategy gives for their colour, under the user's settings (transparency, font size, speed,
 * how many at once, colours blocked). The layer runs while the player plays and pauses with it.
 * The danmakus of the video (a parsed collection) are each shown as the player's time reaches
 * theirs.
 */
public class DanmakuManager {
    /** The mode of a danmaku that rolls across the layer. */
    public static final int MODE_ROLLING = 0;

    private static final int DEFAULT_FONT_SP = 19;
    private static final int DEFAULT_QUANTITY = 20;
    private static final int DEFAULT_SPEED = 8;
    private static final int TRACKS = 4;
    /** How often the layer looks at the player's time while it runs (milliseconds). */
    private static final long TICK_MILLIS = 200L;

    private ViewGroup layer;
    private PlayerState playerState;
    private DanmakuCallback callback;
    private StyleStrategy styleStrategy;
    private boolean touchEnabled = true;
    private int[] trackTypes = new int[]{MODE_ROLLING};

    private boolean shown;
    private boolean running;
    private long position;
    private int nextTrack;

    private int fontSp = DEFAULT_FONT_SP;
    private int quantity = DEFAULT_QUANTITY;
    private int speed = DEFAULT_SPEED;
    private float alpha = 1f;
    private boolean blockColours;

    private final List<TextView> items = new ArrayList<>();
    /** The video's danmakus by time, and the next one to show. */
    private final List<Danmaku> timed = new ArrayList<>();
    private int nextTimed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showDue();
            if (running) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public DanmakuManager() {
    }

    /**
     * Binds the manager to the layer it draws on, the player it follows and the callback that
     * hears its events. The marker names the config holder of the screen (it holds no state).
     */
    public void init(ViewGroup layer, StackMarker configHolder, PlayerState playerState, DanmakuCallback callback) {
        this.layer = layer;
        this.playerState = playerState;
        this.callback = callback;
        if (layer != null) {
            layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touchEnabled && DanmakuManager.this.callback != null) {
                        DanmakuManager.this.callback.onDanmakuClick(new DanmakuClickEvent(0, 0));
                    }
                }
            });
            layer.setClickable(touchEnabled);
        }
    }

    public void setStyleStrategy(StyleStrategy styleStrategy) {
        this.styleStrategy = styleStrategy;
    }

    /** With touch off, the layer lets touches through and no click is told. */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        if (layer != null) {
            layer.setClickable(touchEnabled);
        }
        for (TextView item : items) {
            item.setClickable(touchEnabled);
        }
    }

    /** The modes of danmaku shown; a danmaku of another mode is dropped. */
    public void setTrackTypes(int[] trackTypes) {
        this.trackTypes = trackTypes == null ? new int[0] : trackTypes.clone();
    }

    public void show() {
        if (layer != null) {
            layer.setVisibility(View.VISIBLE);
        }
        boolean wasShown = shown;
        shown = true;
        if (!wasShown && callback != null) {
            callback.onDanmakuStart();
        }
    }

    public void hide() {
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
        boolean wasShown = shown;
        shown = false;
        running = false;
        handler.removeCallbacks(ticker);
        pauseItems();
        if (wasShown && callback != null) {
            callback.onDanmakuStop();
        }
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isRunning() {
        return running;
    }

    /** Runs the layer from the given play position (milliseconds). */
    public void start(long position) {
        this.position = position;
        running = true;
        resumeItems();
        skipTo(position);
        handler.removeCallbacks(ticker);
        handler.post(ticker);
        notifyEvent(DanmakuEvent.STARTED);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(ticker);
        pauseItems();
        notifyEvent(DanmakuEvent.PAUSED);
    }

    /** The danmakus on the layer belong to the old position, so they go. */
    public void seekTo(long position) {
        this.position = position;
        removeItems();
        skipTo(position);
        notifyEvent(DanmakuEvent.SEEKED);
    }

    public void clear() {
        removeItems();
        notifyEvent(DanmakuEvent.CLEARED);
    }

    /** Back to the start: no danmaku, position 0, stopped. */
    public void reset() {
        removeItems();
        position = 0;
        running = false;
        handler.removeCallbacks(ticker);
        nextTrack = 0;
        timed.clear();
        nextTimed = 0;
    }

    public long getPosition() {
        return position;
    }

    /** Applies the fields that the settings' flags name. */
    public void changeSettings(DanmakuSettings settings) {
        if (settings == null) {
            return;
        }
        if (settings.has(DanmakuSettings.FLAG_TRANSPARENCY)) {
            alpha = Math.max(0, Math.min(100, settings.getTransparency())) / 100f;
            if (layer != null) {
                layer.setAlpha(alpha);
            }
        }
        if (settings.has(DanmakuSettings.FLAG_FONT) && settings.getFont() > 0) {
            fontSp = settings.getFont();
            for (TextView item : items) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSp);
            }
        }
        if (settings.has(DanmakuSettings.FLAG_SPEED) && settings.getSpeed() > 0) {
            speed = settings.getSpeed();
        }
        if (settings.has(DanmakuSettings.FLAG_QUANTITY)) {
            quantity = Math.max(0, settings.getQuantity());
            trimToQuantity(quantity);
        }
        if (settings.has(DanmakuSettings.FLAG_BLOCK_COLOURS)) {
            blockColours = settings.isBlockColours();
        }
    }

    /**
     * Shows a danmaku the user sent, at once, when the layer is shown and takes its mode. Returns
     * whether it was shown.
     */
    public boolean addDanmaku(SendDanmakuConfig config) {
        if (layer == null || config == null || !shown || TextUtils.isEmpty(config.getContent())
                || !takesMode(config.getMode()) || quantity == 0) {
            return false;
        }
        trimToQuantity(quantity - 1);
        final TextView item = new TextView(layer.getContext());
        item.setText(config.getContent());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSp);
        item.setTextColor(textColorOf(config.getColor()));
        item.setSingleLine(true);
        item.setClickable(touchEnabled);
        final String content = config.getContent();
        final String extra = config.getExtra();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchEnabled && callback != null) {
                    callback.onDanmakuItemClick(new DanmakuItemEvent(content, extra));
                }
            }
        });
        int track = nextTrack;
        nextTrack = (nextTrack + 1) % TRACKS;
        item.setTranslationY(track * item.getLineHeight() * 1.5f);
        layer.addView(item);
        items.add(item);
        roll(item);
        return true;
    }

    /**
     * Takes the video's danmakus (a parsed collection, a segment of them): each is shown when the
     * player's time reaches its own; those before the player's time now are passed over.
     */
    public void addDanmakus(DanmakuCollection danmakus) {
        if (danmakus == null) {
            return;
        }
        for (DanmakuIterator it = danmakus.iterator(); it.hasNext(); ) {
            timed.add((Danmaku) it.next());
        }
        Collections.sort(timed, new Comparator<Danmaku>() {
            @Override
            public int compare(Danmaku a, Danmaku b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        skipTo(playerState != null ? playerState.getCurrentPosition() : position);
    }

    private void skipTo(long time) {
        nextTimed = 0;
        while (nextTimed < timed.size() && timed.get(nextTimed).getTime() < time) {
            nextTimed++;
        }
    }

    /** Shows the danmakus whose time the player has reached, as rolling text of their colour. */
    private void showDue() {
        long now = playerState != null ? playerState.getCurrentPosition() : position;
        while (nextTimed < timed.size() && timed.get(nextTimed).getTime() <= now) {
            Danmaku danmaku = timed.get(nextTimed++);
            SendDanmakuConfig config = new SendDanmakuConfig();
            config.setMode(danmaku.getContentType());
            config.setContent(danmaku.getContent());
            config.setExtra(danmaku.getUid());
            config.setColor(String.format("%08x", danmaku.getTextColor()));
            addDanmaku(config);
        }
    }

    /** The text of the danmakus on the layer, oldest first. */
    public List<CharSequence> getShownTexts() {
        List<CharSequence> texts = new ArrayList<>();
        for (TextView item : items) {
            texts.add(item.getText());
        }
        return texts;
    }

    private boolean takesMode(int mode) {
        for (int type : trackTypes) {
            if (type == mode) {
                return true;
            }
        }
        return false;
    }

    private int textColorOf(String colour) {
        int argb = Color.WHITE;
        if (!blockColours && !TextUtils.isEmpty(colour)) {
            String hex = colour.startsWith("#") ? colour.substring(1) : colour;
            try {
                long value = Long.parseLong(hex, 16);
                argb = hex.length() <= 6 ? (int) (0xFF000000L | value) : (int) value;
            } catch (NumberFormatException e) {
                argb = Color.WHITE;
            }
        }
        if (styleStrategy != null) {
            DanmakuStyle style = styleStrategy.getStyle(argb);
            if (style != null) {
                return style.getTextColor();
            }
        }
        return argb;
    }

    /** Speed 1..10 gives 12 to 3 seconds across the layer. */
    private long crossingMillis() {
        int s = Math.max(1, Math.min(10, speed));
        return 13000L - s * 1000L;
    }

    private void roll(final TextView item) {
        float from = layer.getWidth() > 0 ? layer.getWidth() : layer.getResources().getDisplayMetrics().widthPixels;
        item.setTranslationX(from);
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, from, -from);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(crossingMillis());
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    removeItem(item);
                }
            }
        });
        item.setTag(animator);
        animator.start();
        if (!running) {
            animator.pause();
        }
    }

    private void pauseItems() {
        for (TextView item : items) {
            Object tag = item.getTag();
            if (tag instanceof Animator) {
                ((Animator) tag).pause();
            }
        }
    }

    private void resumeItems() {
        for (TextView item : items) {
            Object tag = item.getTag();
            if (tag instanceof Animator) {
                ((Animator) tag).resume();
            }
        }
    }

    private void trimToQuantity(int max) {
        while (items.size() > Math.max(0, max)) {
            removeItem(items.get(0));
        }
    }

    private void removeItem(TextView item) {
        if (!items.remove(item)) {
            return;
        }
        Object tag = item.getTag();
        if (tag instanceof Animator) {
            ((Animator) tag).cancel();
        }
        if (layer != null) {
            layer.removeView(item);
        }
    }

    private void removeItems() {
        while (!items.isEmpty()) {
            removeItem(items.get(0));
        }
    }

    private void notifyEvent(int type) {
        if (callback != null) {
            callback.onDanmakuEvent(new DanmakuEvent(type, playerState != null ? playerState.getCurrentPosition() : position));
        }
    }
}
