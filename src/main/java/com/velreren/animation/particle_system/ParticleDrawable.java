/*
 * Draws one bitmap through its own Matrix, tinted by a ColorMatrixColorFilter built from
 * colorMatrix when the object is constructed. bitmap has to be assigned before draw is called.
 */
package com.velreren.animation.particle_system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ParticleDrawable {
    public static class Particle {
        public Particle() {
            new ParticleState();
        }
    }

    public static class ParticleState {

    }

    public Bitmap bitmap;

    public Matrix matrix;
    public ColorMatrix colorMatrix;

    public ColorMatrixColorFilter colorFilter;

    public ParticleDrawable() {
        new Particle();
        new Particle();
        new Particle();
        new Particle();
        new Particle();
        new Particle();
        new Particle();
        new Particle();
        matrix = new Matrix();
        colorMatrix = new ColorMatrix();
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    public void draw(Canvas canvas, Paint paint) {
        // The filter is set on the caller's Paint and stays on it after the call, so every
        // particle that shares a Paint sets its own filter before drawing.
        paint.setColorFilter(colorFilter);

        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
