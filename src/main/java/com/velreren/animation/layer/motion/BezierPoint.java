package com.velreren.animation.layer.motion;

/**
 * A point of a motion path: where the segment that ends here arrives (x, y), with the control
 * points the segment bends through and its order (3 cubic, 2 quadratic, 1 straight, 0 a jump).
 * PathEvaluator reads the end point's controls and order and the start point's x and y.
 */
public class BezierPoint {
    public float x;
    public float y;
    public float ctrl1X;
    public float ctrl1Y;
    public float ctrl2X;
    public float ctrl2Y;
    public int order;

    /** A plain point with no controls (order 0), as the evaluator returns along the path. */
    public static BezierPoint of(float x, float y) {
        BezierPoint point = new BezierPoint();
        point.x = x;
        point.y = y;
        return point;
    }
}
