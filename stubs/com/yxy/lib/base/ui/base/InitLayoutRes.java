// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.ui.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a page's layout (and the id of its title bar) on the class, in place of overriding
 * activityResId()/topBarId() or fragmentResId(). BaseActivity and BaseFragment read it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InitLayoutRes {
    int layoutId();

    int titleBarId() default 0;
}
