/*
 * Interpolates between two points for a property animator. The curve's order and control points
 * are read from the end point p1.
 */
package com.velreren.animation.layer.motion;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<BezierPoint> {
    public BezierPoint evaluate(float t, BezierPoint p0, BezierPoint p1) {
        float x;
        float y;
        float u = 1 - t;
        // Order 3 is a cubic Bezier with two control points, and order 2 a quadratic one.
        if (p1.order == 3) {
            x = p0.x * u * u * u + p1.ctrl1X * 3 * t * u * u
                    + p1.ctrl2X * 3 * t * t * u + p1.x * t * t * t;
            y = p0.y * u * u * u + p1.ctrl1Y * 3 * t * u * u
                    + p1.ctrl2Y * 3 * t * t * u + p1.y * t * t * t;
        } else if (p1.order == 2) {
            x = p0.x * (u * u) + p1.ctrl1X * (2 * t * u) + p1.x * (t * t);
            y = (u * u) * p0.y + (2 * t * u) * p1.ctrl1Y + (t * t) * p1.y;
        } else if (p1.order == 1) {
            // Straight line: t=0.5 from (0,0) to (10,20) gives (5,10).
            x = (p1.x - p0.x) * t + p0.x;
            y = p0.y + t * (p1.y - p0.y);
        } else {
            // Any other order jumps straight to the end point for every t.
            x = p1.x;
            y = p1.y;
        }
        return BezierPoint.of(x, y);
    }
}
