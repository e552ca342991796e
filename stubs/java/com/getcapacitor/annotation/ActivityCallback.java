// Stand-in for the Capacitor Android host: marks a plugin method (PluginCall, ActivityResult) that
// the Bridge calls, by method name, when an activity started by Plugin.startActivityForResult ends.
package com.getcapacitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActivityCallback {
}
