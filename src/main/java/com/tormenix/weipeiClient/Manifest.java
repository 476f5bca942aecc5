/*
 * Holds the app's custom MIPUSH_RECEIVE permission name as a string constant.
 */
package com.tormenix.weipeiclient;

public final class Manifest {
    @SuppressWarnings("TypeModifierCanBeStatic")
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.tormenix.weipeiclient.permission.MIPUSH_RECEIVE";
    }
}
