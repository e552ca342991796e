// Stand-in for the Capacitor Android host's JSObject: a JSONObject whose put methods never throw
// and return this, and where a null value is kept as JSON null instead of removing the key.
package com.getcapacitor;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Capacitor's JSObject also has non-throwing getters and boolean, long and String puts; this one
 * lacks them.
 */
public class JSObject extends JSONObject {
  public JSObject() {
    super();
  }

  public JSObject(String json) throws JSONException {
    super(json);
  }

  @Override
  public JSObject put(String name, Object value) {
    try {
      super.put(name, value == null ? NULL : value);
    } catch (JSONException e) {
      // Only a null name or a non-finite number gets here; the entry is left out.
      Log.w("JSObject", "put(" + name + ") skipped: " + e.getMessage());
    }
    return this;
  }

  @Override
  public JSObject put(String name, int value) {
    return put(name, (Object) value);
  }
}
