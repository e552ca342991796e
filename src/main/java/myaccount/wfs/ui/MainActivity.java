package myaccount.wfs.ui;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Registered before super.onCreate so the bridge created there includes this plugin.
    registerPlugin(PushCardPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
