// Stand-in for the Capacitor Android host's Bridge: creates and names the registered plugins,
// calls their @PluginMethod methods by name (the JavaScript bridge's job), and routes activity
// results back to their @ActivityCallback methods.
package com.getcapacitor;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Bridge {
  private record Pending(PluginCall call, Plugin plugin, String callbackName) {}

  final BridgeActivity activity;
  private final Map<String, Plugin> plugins = new LinkedHashMap<>();
  private final Map<Integer, Pending> pending = new HashMap<>();
  private int nextRequestCode = 1;

  Bridge(BridgeActivity activity, List<Class<? extends Plugin>> pluginClasses) {
    this.activity = activity;
    for (Class<? extends Plugin> type : pluginClasses) {
      CapacitorPlugin info = type.getAnnotation(CapacitorPlugin.class);
      if (info == null) {
        throw new IllegalArgumentException(type.getName() + " has no @CapacitorPlugin");
      }
      if (plugins.containsKey(info.name())) {
        throw new IllegalArgumentException("two plugins named " + info.name());
      }
      Plugin plugin;
      try {
        plugin = type.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("cannot create plugin " + type.getName(), e);
      }
      plugin.bridge = this;
      plugins.put(info.name(), plugin);
    }
  }

  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  public Set<String> getPluginNames() {
    return Collections.unmodifiableSet(plugins.keySet());
  }

  /**
   * Runs the plugin method at once on the caller's thread and returns the call; Capacitor's Bridge
   * takes a PluginCall, returns nothing and runs the method on its own plugin thread.
   */
  public PluginCall callPluginMethod(String pluginName, String methodName, JSObject options) {
    Plugin plugin = plugins.get(pluginName);
    if (plugin == null) {
      throw new IllegalArgumentException("no plugin named " + pluginName);
    }
    Method method = find(plugin, methodName, PluginMethod.class, PluginCall.class);
    if (method == null) {
      throw new IllegalArgumentException("no @PluginMethod " + pluginName + "." + methodName);
    }
    PluginCall call = new PluginCall(options);
    invoke(method, plugin, call);
    return call;
  }

  void startActivityForResult(Plugin plugin, PluginCall call, Intent intent, String callbackName) {
    int requestCode = nextRequestCode++;
    pending.put(requestCode, new Pending(call, plugin, callbackName));
    activity.startActivityForResult(intent, requestCode);
  }

  boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    Pending p = pending.remove(requestCode);
    if (p == null) {
      return false;
    }
    Method method = find(p.plugin(), p.callbackName(), ActivityCallback.class,
        PluginCall.class, ActivityResult.class);
    if (method == null) {
      // As in Capacitor, a misnamed callback means the result is dropped.
      Log.e("Bridge", "no @ActivityCallback " + p.callbackName() + " for request " + requestCode);
      return true;
    }
    invoke(method, p.plugin(), p.call(), new ActivityResult(resultCode, data));
    return true;
  }

  private static Method find(Plugin plugin, String name, Class<? extends Annotation> marker,
      Class<?>... params) {
    for (Method m : plugin.getClass().getMethods()) {
      if (m.getName().equals(name) && m.isAnnotationPresent(marker)
          && Arrays.equals(m.getParameterTypes(), params)) {
        return m;
      }
    }
    return null;
  }

  private static void invoke(Method method, Plugin plugin, Object... args) {
    try {
      method.invoke(plugin, args);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(method.getName() + " failed", e.getCause());
    } catch (IllegalAccessException e) {
      throw new RuntimeException("cannot call " + method.getName(), e);
    }
  }
}
