/*
 * Hosts the Capacitor bridge with PushCardPlugin registered and hands activity results to the push
 * provisioning SDK, so Google Pay can report back to it.
 */
package myaccount.wfs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.getcapacitor.BridgeActivity;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppException;

public class MainActivity extends BridgeActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Registered before super.onCreate, which builds the bridge, so the plugin is part of it.
    registerPlugin(PushCardPlugin.class);
    super.onCreate(savedInstanceState);
  }

  /**
   * Google Pay's screens answer here; the push SDK handles their results while it is initialized.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are skipped while the SDK is not initialized; an MppException is only logged.
    if (MeaPushProvisioning.isInitialized()) {
      try {
        MeaPushProvisioning.GooglePay.handleOnActivityResult(requestCode, resultCode, data, this);
      } catch (MppException e) {
        Log.e("handleOnActivityResult", e.getMessage());
      }
    }
  }
}
