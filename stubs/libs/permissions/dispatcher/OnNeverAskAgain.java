// Stand-in for PermissionsDispatcher: marks the method called when the user chose never to be asked again.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface OnNeverAskAgain {
    String[] value();
}
