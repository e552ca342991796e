// Stand-in for the Capacitor Android host: marks a plugin method that the Bridge may call by name
// (as Capacitor's JavaScript side would) through Bridge.callPluginMethod.
package com.getcapacitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks Capacitor's returnType element.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PluginMethod {
}
