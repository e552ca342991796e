// Stand-in for the Capacitor Android host's PluginCall: one call of a plugin method with its
// options, which keeps the data it was resolved with so the caller can read it back.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginCall {
  private final JSObject options;
  private JSObject resolved;

  PluginCall(JSObject options) {
    this.options = options == null ? new JSObject() : options;
  }

  /** The options' nested object under name, as a JSObject copy, or null if there is none. */
  public JSObject getObject(String name) {
    JSONObject value = options.optJSONObject(name);
    if (value == null || value instanceof JSObject) {
      return (JSObject) value;
    }
    try {
      return new JSObject(value.toString());
    } catch (JSONException e) {
      throw new IllegalStateException("cannot copy option " + name, e);
    }
  }

  /**
   * Only stores the data; Capacitor's resolve sends it to the web page and offers no getResolved.
   */
  public void resolve(JSObject data) {
    resolved = data;
  }

  public JSObject getResolved() {
    return resolved;
  }
}
