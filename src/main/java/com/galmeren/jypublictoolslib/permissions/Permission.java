/*
 * Named arrays of manifest permission names, passed as groups to JyPermissions.permission; STORAGE
 * asks for read and write together.
 */
package com.galmeren.jypublictoolslib.permissions;

import android.Manifest;

public final class Permission {
    public static final class Group {
        public static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
