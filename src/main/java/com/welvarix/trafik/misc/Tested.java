/*
 * Marker annotation for methods, JUnit by default; SOURCE retention drops it at compile time, so
 * it cannot be read at runtime.
 */
package com.welvarix.trafik.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface Tested {
  public enum TestType {JUnit};
  TestType value() default TestType.JUnit;
}
