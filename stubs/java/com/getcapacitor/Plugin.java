// Stand-in for the Capacitor Android host's Plugin base class: gives a plugin its Bridge, the
// hosting activity, and a way to start an activity whose result comes back to an
// @ActivityCallback method.
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Has no load() hook, unlike Capacitor's Plugin, whose load() runs once the plugin is registered.
 */
public class Plugin {
  Bridge bridge;

  public Bridge getBridge() {
    return bridge;
  }

  public AppCompatActivity getActivity() {
    return bridge == null ? null : bridge.activity;
  }

  public Context getContext() {
    return getActivity();
  }

  /** The result is delivered to this plugin's @ActivityCallback method named callbackName. */
  public void startActivityForResult(PluginCall call, Intent intent, String callbackName) {
    if (bridge == null) {
      throw new IllegalStateException("plugin is not attached to a bridge");
    }
    bridge.startActivityForResult(this, call, intent, callbackName);
  }
}
