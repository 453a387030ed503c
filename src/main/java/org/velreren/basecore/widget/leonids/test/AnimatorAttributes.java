package org.velreren.basecore.widget.leonids.test;

/**
 * The tunable values of the like button's particle burst (LikeViewWrapper): how many particles the
 * system holds and how many one shot emits, their scale range, their speed (dp per millisecond) and
 * direction range (degrees, 0 to the right, 90 downwards: the defaults fan out upwards), whether
 * their paths curve at random, and how long before the end of their life they boom out (grow) and
 * fade out.
 */
public class AnimatorAttributes {
    private int maxParticles = 30;
    private int numParticles = 12;
    private float minScale = 0.6f;
    private float maxScale = 1.0f;
    private float speedMin = 0.15f;
    private float speedMax = 0.35f;
    private int minAngle = 200;
    private int maxAngle = 340;
    private boolean randomPath = true;
    private long millsecondBeforeEndBoomOut = 400L;
    private long millsecondBeforeEndFadeOut = 300L;

    public int getMaxParticles() {
        return maxParticles;
    }

    public void setMaxParticles(int maxParticles) {
        this.maxParticles = maxParticles;
    }

    public int getNumParticles() {
        return numParticles;
    }

    public void setNumParticles(int numParticles) {
        this.numParticles = numParticles;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public float getSpeedMin() {
        return speedMin;
    }

    public float getSpeedMax() {
        return speedMax;
    }

    public int getMinAngle() {
        return minAngle;
    }

    public int getMaxAngle() {
        return maxAngle;
    }

    public void setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    public boolean isRandomPath() {
        return randomPath;
    }

    public void setRandomPath(boolean randomPath) {
        this.randomPath = randomPath;
    }

    public long getMillsecondBeforeEndBoomOut() {
        return millsecondBeforeEndBoomOut;
    }

    public void setMillsecondBeforeEndBoomOut(long millsecondBeforeEndBoomOut) {
        this.millsecondBeforeEndBoomOut = millsecondBeforeEndBoomOut;
    }

    public long getMillsecondBeforeEndFadeOut() {
        return millsecondBeforeEndFadeOut;
    }

    public void setMillsecondBeforeEndFadeOut(long millsecondBeforeEndFadeOut) {
        this.millsecondBeforeEndFadeOut = millsecondBeforeEndFadeOut;
    }
}
