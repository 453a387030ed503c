/*
 * Abstract contract for a driver that exposes a state, vertex data and an index, with speed
 * control and reset.
 */
package com.velreren.animation.aux;

public abstract class AnimationDriver {
    public abstract int getState();

    public abstract float[] getVertices();

    public abstract int getIndex();

    public abstract void setSpeed(float speed);

    public abstract void reset();
}
