/*
 * Marks an activity class at runtime. ParallaxBackCallbacksProvider checks for the mark when the
 * activity starts and, if it is present, wraps the activity's content in a swipe-back layout.
 */
package com.evdatix.shopping.library.parallaxbacklayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An activity with this annotation is closed by a swipe from its left edge
 * (see {@link ParallaxBackCallbacksProvider}).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParallaxBack {

	enum Edge {
		LEFT
	}

	Edge value() default Edge.LEFT;

	Edge edge() default Edge.LEFT;
}
