// Stand-in for PermissionsDispatcher: marks the method called when the permissions are denied.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface OnPermissionDenied {
    String[] value();
}
