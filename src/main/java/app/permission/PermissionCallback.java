/*
 * Receives a permission request's grant results, one per asked permission, in the order asked.
 */
package app.permission;

public interface PermissionCallback {
    void onResult(int[] grantResults);
}
