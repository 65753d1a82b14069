/*
 * Stand-in for Fresco's GenericDraweeHierarchyBuilder.
 */
package com.facebook.drawee.generic;

import android.content.res.Resources;

/**
 * Resources are ignored here; Fresco's builder keeps them for the hierarchy it builds.
 */
public class GenericDraweeHierarchyBuilder {

    private RoundingParams roundingParams;

    public static GenericDraweeHierarchyBuilder newInstance(Resources resources) {
        return new GenericDraweeHierarchyBuilder();
    }

    public GenericDraweeHierarchyBuilder setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(roundingParams);
    }
}
