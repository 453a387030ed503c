/*
 * Implements SubtitleListener by forwarding each call to a SubtitleRendererImpl that is created on
 * first need. Only showSubtitle and onSurfaceChanged create the renderer; the other calls do
 * nothing until one of those two has run. Creating the renderer also calls ensureSubtitleLayout,
 * which posts the attachment of the subtitle layer into the container.
 */
package com.iqiyi.video.qyplayersdk.view.subtitleAux;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.MainThreadScheduler;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public class SubtitleManager implements SubtitleListener {
    private final ViewGroup containerGroup;
    private final MainThreadScheduler playerHandler;
    private final Context context;

    /**
     * Stays null until the first showSubtitle or onSurfaceChanged call.
     */
    private SubtitleRenderer renderer;

    public SubtitleManager(ViewGroup containerGroup, MainThreadScheduler playerHandler, Context context) {
        this.containerGroup = containerGroup;
        this.playerHandler = playerHandler;
        this.context = context;
    }

    @Override
    public void showSubtitle(String subtitle, int subtitleType, SubtitleInfo subtitleInfo) {
        ensureRenderer();
        renderer.showSubtitle(subtitle, subtitleType, subtitleInfo);
    }

    @Override
    public void onEndPlayVideo() {
        if (renderer != null) {
            renderer.onEndPlayVideo();
        }
    }

    @Override
    public void clearSubtitleViews() {
        if (renderer != null) {
            renderer.clearSubtitleViews();
        }
    }

    @Override
    public void onMovieStart() {
        if (renderer != null) {
            renderer.onMovieStart();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Creating the renderer here stores the surface size before any showSubtitle, which drops
        // text while either dimension is 0.
        ensureRenderer();
        renderer.onSurfaceChanged(width, height);
    }

    @Override
    public void clearSubtitle(int subTitleType) {
        if (renderer != null) {
            renderer.clearSubtitle(subTitleType);
        }
    }

    /**
     * ensureSubtitleLayout only posts its work to playerHandler, so the layout appears when that
     * task runs, not when this method returns.
     */
    private void ensureRenderer() {
        if (renderer == null) {
            renderer = new SubtitleRendererImpl(containerGroup, playerHandler, context);
            renderer.ensureSubtitleLayout();
        }
    }
}
