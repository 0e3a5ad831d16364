/*
 * Binds annotated view fields by reflection and optionally wires their clicks. It walks only the
 * fields declared directly on the target's class, not those it inherits.
 */
package com.cy.ishow.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewInject} fields declared in the target's class with the views found by id,
 * and with click=true sets the given listener as the view's OnClickListener.
 */
public class Inject {

	/**
	 * Views are looked up in the activity, which is also the click listener.
	 */
	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView(), activity);
	}

	/**
	 * The target itself is the click listener.
	 */
	public static void initInjectedView(Object target, View root) {
		initInjectedView(target, root, target);
	}

	/**
	 * For a click=true field, the listener must implement View.OnClickListener and the id must be
	 * found under root, because the view is used without a null check.
	 */
	public static void initInjectedView(Object target, View root, Object listener) {
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = root.findViewById(viewInject.id());
			try {
				// Needed so private fields can be written.
				field.setAccessible(true);
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (viewInject.click()) {
				view.setOnClickListener((View.OnClickListener) listener);
			}
		}
	}
}
