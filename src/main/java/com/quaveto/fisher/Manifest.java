/*
 * Exposes one permission name string as a nested constant for code to reference.
 */
package com.quaveto.fisher;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quaveto.fisher.permission.JPUSH_MESSAGE";
    }
}
