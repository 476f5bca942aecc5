// Stand-in for PermissionsDispatcher: a permission request that can go on or be dropped.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
