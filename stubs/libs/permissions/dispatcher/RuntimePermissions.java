// Stand-in for PermissionsDispatcher: marks a class whose dispatcher is written by hand.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface RuntimePermissions {
}
