/*
 * Declares a field annotation kept at runtime, so reflection can read it; it holds a required int
 * id and five boolean flags that default to false.
 */
package com.cy.ishow.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();
	boolean click() default false;
	boolean longClick() default false;
	boolean select() default false;
	boolean itemClick() default false;
	boolean itemLongClick() default false;

}
