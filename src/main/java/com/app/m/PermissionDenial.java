/*
 * Holds the name of one permission the user refused, as reported to PermissionCallback.
 */
package com.app.m;

/**
 * One denied permission.
 */
public class PermissionDenial {
    public String permissionName;

    public PermissionDenial() {
    }

    public PermissionDenial(String permissionName) {
        this.permissionName = permissionName;
    }
}
