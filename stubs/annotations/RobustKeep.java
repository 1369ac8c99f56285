// Stand-in for the hot-patch SDK's RobustKeep annotation: marks a class the patch tool must leave
// unchanged. It only tags classes; nothing reads it at run time.
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface RobustKeep {
}
