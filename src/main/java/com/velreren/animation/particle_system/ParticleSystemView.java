/*
 * Custom view that draws a list of particle layers. Each instance starts its own HandlerThread,
 * named after the view's toString(), in the constructor and exposes a Handler on that thread's
 * looper to the package. Drawing locks the layer list and then each layer's deque, in that order.
 */
package com.velreren.animation.particle_system;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ParticleSystemView extends View {
    private final ArrayList<ParticleLayer> particles = new ArrayList<>();
    private final HandlerThread handlerThread = new HandlerThread(toString());
    private final Handler handler;

    Handler getParticleSystemHandler() {
        return handler;
    }

    public ParticleSystemView(Context context) {
        super(context);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public ParticleSystemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Holding the list's lock means a layer cannot be added or removed part-way through this
        // loop.
        synchronized (particles) {
            for (ParticleLayer particle : particles) {
                particle.draw(canvas);
            }
        }
    }
}
