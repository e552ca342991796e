/*
 * Capacitor plugin named "Echo" with two methods for JavaScript. echo opens CardActivity with the
 * call's "value" object as JSON and resolves with an empty value when that activity returns.
 * pushCard keeps its call in a field and runs initMPP, which initializes the push SDK, checks the
 * wallet for the card token and, unless the token is already the default, pushes the card to
 * Google Pay with a postal address. Failures resolve the kept call with code 400 and the error
 * name, success with code 200 and token data, and delete then tears the SDK down so a later push
 * can initialize it again.
 */
package myaccount.wfs.ui;

import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.gson.Gson;
import com.sybetra.mpp.GooglePayTokenInfo;
import com.sybetra.mpp.GooglePayTokenListener;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppCardDataParameters;
import com.sybetra.mpp.MppError;
import com.sybetra.mpp.MppException;
import com.sybetra.mpp.MppPaymentNetwork;
import com.sybetra.mpp.MppPushCardToGooglePayListener;

@CapacitorPlugin(name = "Echo")
public class PushCardPlugin extends Plugin {
  /**
   * The pending pushCard call, resolved from SDK callbacks and from delete; a second pushCard
   * replaces it.
   */
  private PluginCall call;

  @PluginMethod
  public void echo(PluginCall call) {
    // The parsed Data is only logged; CardActivity gets the raw JSON string and parses it itself.
    Data data = new Gson().fromJson(call.getObject("value").toString(), Data.class);
    Log.e("Pass IN:", data.toString());
    Intent intent = new Intent();
    intent.putExtra("cradEntity", call.getObject("value").toString());
    intent.setClass(getActivity(), CardActivity.class);
    // "callBack" names the @ActivityCallback method Capacitor runs when CardActivity returns.
    startActivityForResult(call, intent, "callBack");
  }

  @ActivityCallback
  public void callBack(PluginCall call, ActivityResult result) {
    JSObject ret = new JSObject();
    JSObject obj = new JSObject();

    ret.put("value", obj);
    // Resolves with {"value": {}} whatever the activity result was.
    call.resolve(ret);
  }

  /**
   * The "value" object carries the PushCardEntity fields. The call is kept in the call field, which
   * initMPP resolves.
   */
  @PluginMethod
  public void pushCard(PluginCall call) throws MppException {
    this.call = call;
    initMPP(new Gson().fromJson(call.getObject("value").toString(), PushCardEntity.class));
  }

  /**
   * Returns at once if the SDK is already initialized; otherwise every path through the SDK
   * callbacks ends in delete.
   */
  public void initMPP(PushCardEntity pushCardEntity) throws MppException {
    JSObject ret = new JSObject();
    if (MeaPushProvisioning.isInitialized()) {
      return;
    }

    try {
      MeaPushProvisioning.initialize(getContext());

      // The same card id and secret parameters serve both the wallet check and the push.
      MppCardDataParameters cardDataParameters = MppCardDataParameters.withCardSecret(pushCardEntity.getCardId(), pushCardEntity.getCardSecret());

      MeaPushProvisioning.GooglePay.checkWalletForCardToken(cardDataParameters, new GooglePayTokenListener() {
        @Override
        public void onFailure(MppError mppError) {
          String Msg = mppError.getName();
          Log.e("GooglePay.checkWalletForCardToken:", getMessage(mppError));
          ret.put("code", 400);
          ret.put("message", Msg);
          call.resolve(ret);
          delete();
        }

        @Override
        public void onSuccess(GooglePayTokenInfo googlePayTokenInfo) {
          // A token already set as default tears the SDK down and returns without resolving the
          // call.
          if (googlePayTokenInfo.isSelectedAsDefault()) {
            delete();
            return;
          }
          try {
            UserAddress.Builder builder = new UserAddress.Builder();
            builder.setAddress1(pushCardEntity.getAddress1());
            builder.setAddress2(pushCardEntity.getAddress2());
            builder.setAdministrativeArea(pushCardEntity.getAdministrativeArea()); //区/州
            builder.setCountryCode(pushCardEntity.getCountryCode());//国家  输入国家的ISO 3166-1 alpha-2 国家/地区码
            builder.setLocality(pushCardEntity.getLocality());//城市
            builder.setName(pushCardEntity.getName());//收件人姓名
            builder.setPhoneNumber(pushCardEntity.getPhoneNumber());
            builder.setPostalCode(pushCardEntity.getPostalCode());//邮编
            UserAddress userAddress = builder.build();

            // Google Pay's screens return through MainActivity.onActivityResult, which passes the
            // results to the SDK so this listener fires.
            MeaPushProvisioning.GooglePay.pushCard(cardDataParameters, pushCardEntity.getDisplayCardName(), userAddress, getActivity(), new MppPushCardToGooglePayListener() {
              @Override
              public void onFailure(MppError mppError) {
                String Msg = mppError.getName();
                Log.e("GooglePay.checkWalletForCardToken:", Msg);
                ret.put("code", 400);
                ret.put("message", Msg);
                call.resolve(ret);
                delete();
              }

              @Override
              public void onSuccess(String tokenReferenceId, String lastFourDigits, MppPaymentNetwork paymentNetwork) {
                // Success resolves {"code": 200, "message": null, "data": {"tokenReferenceId":
                // ..., "cardLastFourDigits": ...}}.
                ret.put("code", 200);
                ret.put("message", null);
                JSObject dataJson = new JSObject();
                dataJson.put("tokenReferenceId", tokenReferenceId);
                dataJson.put("cardLastFourDigits", lastFourDigits);
                ret.put("data", dataJson);
                call.resolve(ret);
                delete();
              }
            });
          } catch (MppException e) {
            e.printStackTrace();
            String Msg = e.getMppError().getName();
            Log.e("GooglePay.pushCard:", getMessage(e.getMppError()));
            ret.put("code", 400);
            ret.put("message", Msg);
            call.resolve(ret);
            delete();
            return;
          }
        }
      });
    } catch (MppException e) {
      Log.e("MeaPushProvisioning.initialize:", getMessage(e.getMppError()));
      String Msg = e.getMppError().getName();
      ret.put("code", 400);
      ret.put("message", Msg);
      call.resolve(ret);
      e.printStackTrace();
      delete();
    }
  }

  /**
   * Deletes the SDK only when it is initialized; a failed delete resolves the kept call with code
   * 400 and the error name.
   */
  private void delete() {
    // 卸载
    if (MeaPushProvisioning.isInitialized()) {
      try {
        // 如未卸载，则卸载
        MeaPushProvisioning.delete();
      } catch (MppException e) {
        JSObject ret = new JSObject();
        e.printStackTrace();
        Log.e("MeaPushProvisioning.delete:", getMessage(e.getMppError()));
        String Msg = e.getMppError().getName();
        ret.put("code", 400);
        ret.put("message", Msg);
        call.resolve(ret);
      }
    }
  }

  /**
   * Joins name, message, Google API error code, code and trace id on separate lines for logging;
   * JavaScript only receives the name.
   */
  private String getMessage(MppError mppError) {
    StringBuilder builder = new StringBuilder();
    builder.append("name:").append(mppError.getName()).append("\n").append("message:").append(mppError.getMessage()).append("\n").append("googleApiErrorCode:").append(mppError.getGoogleApiErrorCode()).append("\n").append("code:").append(mppError.getCode()).append("\n").append("traceId:").append(mppError.getTraceId());
    return builder.toString();

  }

  /**
   * Gson target of the echo call's "value" object; CardActivity reads cardToken and ledgerid from
   * it.
   */
  class Data {
    private String cardToken;
    private String ledgerid;
    private String OPERATION;

    public String getCardToken() {
      return cardToken;
    }

    public void setCardToken(String cardToken) {
      this.cardToken = cardToken;
    }

    public String getLedgerid() {
      return ledgerid;
    }

    public void setLedgerid(String ledgerid) {
      this.ledgerid = ledgerid;
    }

    public String getOPERATION() {
      return OPERATION;
    }

    public void setOPERATION(String OPERATION) {
      this.OPERATION = OPERATION;
    }
  }
}
