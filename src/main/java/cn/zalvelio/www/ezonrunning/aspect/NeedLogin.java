package cn.zalvelio.www.ezonrunning.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose work needs a logged-in user; the method passes its work through
 * LoginChecker.needLogin with the same finishActivity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeedLogin {
    /**
     * Whether the calling screen closes when the login page opens instead.
     */
    boolean finishActivity() default false;
}
