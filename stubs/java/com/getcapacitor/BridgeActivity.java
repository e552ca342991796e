// Stand-in for the Capacitor Android host's BridgeActivity: collects the plugin classes registered
// before onCreate, builds the Bridge in onCreate, and passes activity results on to it.
package com.getcapacitor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends AppCompatActivity {
  private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
  private Bridge bridge;

  public void registerPlugin(Class<? extends Plugin> pluginClass) {
    if (!pluginClasses.contains(pluginClass)) {
      pluginClasses.add(pluginClass);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Builds no WebView, unlike Capacitor's BridgeActivity, which loads the web app in one.
    bridge = new Bridge(this, pluginClasses);
  }

  public Bridge getBridge() {
    return bridge;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (bridge != null) {
      bridge.handleActivityResult(requestCode, resultCode, data);
    }
  }
}
