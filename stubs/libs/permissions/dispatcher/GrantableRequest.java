// Stand-in for PermissionsDispatcher: a request that runs its call once the permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
