/*
 * Receives the answer to a permission request, true when granted.
 */
package com.belvalin.permission;

public interface PermissionCallback {
    void onResult(boolean granted);
}
