/*
 * Package-private settings for FallingBody: a run flag, gravity, the bodies' material values and
 * the border edge shapes.
 */
package com.velreren.animation.box2d;

import java.util.List;

import org.jbox2d.collision.shapes.EdgeShape;

public class FallingParameter{
    boolean running;
    float gravityX;
    float gravityY;
    float restitution;
    float linearDamping;
    float friction;

    List<EdgeShape> edges;
}
