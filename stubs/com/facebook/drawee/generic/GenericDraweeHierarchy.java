/*
 * Stand-in for Fresco's GenericDraweeHierarchy: how a drawee view draws its image.
 */
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {

    private final RoundingParams roundingParams;

    GenericDraweeHierarchy(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }
}
