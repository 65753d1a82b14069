/*
 * Stand-in for Google Play services' Api token, which names a service a client adds.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

}
