/*
 * Annotation kept at runtime that tags an element with a required id, an optional sub-id
 * defaulting to -1, and a name.
 */
package net.sf.aldeza.macroprobe.simple;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MacroAnnotation {
	int id();
	int sub_id() default -1;
	String name() default "[unassigned]";
}
