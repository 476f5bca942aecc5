// Stand-in for PermissionsDispatcher: marks the method that needs the permissions.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface NeedsPermission {
    String[] value();
}
