/*
 * Stand-in for Fresco's RoundingParams: the corner radii, in pixels.
 */
package com.facebook.drawee.generic;

public class RoundingParams {

    private float[] radii = new float[4];

    public RoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Fresco keeps eight radii, an x and a y per corner; this keeps four.
        radii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }

    public float[] getCornersRadii() {
        return radii;
    }
}
