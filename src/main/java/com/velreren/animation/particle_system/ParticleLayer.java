/*
 * Keeps a deque of particle drawables and draws them all with one shared Paint, holding the
 * deque's lock.
 */
package com.velreren.animation.particle_system;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayDeque;

public class ParticleLayer {
    private final ArrayDeque<ParticleDrawable> particles = new ArrayDeque<>();
    private final Paint paint = new Paint();

    void draw(Canvas canvas) {
        synchronized (particles) {
            // Each pass moves the head to the tail, so after size() steps every particle has drawn
            // once and the order is restored.
            for (int i = 0; i < particles.size(); i++) {
                ParticleDrawable particle = particles.removeFirst();
                particle.draw(canvas, paint);
                particles.addLast(particle);
            }
        }
    }
}
