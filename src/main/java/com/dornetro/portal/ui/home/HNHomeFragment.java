/*
 * Mutable holder pairing a Fragment with a first-load flag; the flag starts as the constructor
 * value and changes only through setFirstLoad.
 */
package com.dornetro.portal.ui.home;

import android.support.v4.app.Fragment;

public class HNHomeFragment {
    private Fragment fragment;
    private boolean isFirstLoad = false;

    /**
     * The field's false default is always overwritten here by the given value.
     */
    public HNHomeFragment(Fragment fragment, boolean isFirstLoad) {
        this.fragment = fragment;
        this.isFirstLoad = isFirstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }
}
