/*
 * Tags a class with a page URL and optional login and starter flags, both defaulting to false.
 */
package com.dortefen.house.annotationlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
public @interface ActivityDestination {

    String pageUrl();

    boolean needLogin() default false;

    boolean asStarter() default false;
}
