package com.sybetra.mpp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drives Google Pay push provisioning, token lookups and the tap-and-pay dialogs. It keeps one
 * pending listener per dialog kind, so a second request of the same kind made before its result
 * arrives replaces the first listener. Results come back through handleActivityResult under
 * request codes 1001 to 1005.
 */
class GooglePayWalletManager {
    final TapAndPayWrapper walletClient;
    private final Context context;

    static final String logTag = GooglePayWalletManager.class.getSimpleName();

    private GooglePayTokenizeListener tokenizeListener;
    private GooglePayTokenDeleteListener tokenDeleteListener;
    private GooglePayTokenSelectListener tokenSelectListener;
    private WalletIdListener walletIdCallback;
    /**
     * Holds the identifier and network of the push in flight so the 1002 result can report them.
     * It is created per push and dropped once that push ends.
     */
    private PaymentNetworkSelection pushTokenizeContext;
    /**
     * Package-visible because HardwareIdCallback reads it to continue or fail the push.
     */
    MppPushCardToGooglePayListener pushCardListener;

    GooglePayWalletManager(Context context) {
        this.context = context;
        this.walletClient = new TapAndPayWrapper(context);
    }

    //region PUSH TOKEN

    /**
     * Pushes the token of a card to Google Pay.
     *
     * @param cardParameters cardDataParameters
     * @param displayName    string to display as a card name
     * @param address        billing address
     * @param activity       current running activity
     * @param listener       implementation of the listener
     */
    void pushTokenToGooglePay(final MppCardDataParameters cardParameters,
                              final String displayName,
                              final UserAddress address,
                              final Activity activity,
                              final MppPushCardToGooglePayListener listener) {
        Logger.logDebug(logTag, "pushTokenToGooglePay()");

        // A fresh context must exist before buildPushTokenizeRequest fills it. If it is null, the
        // 1002 success reports a null identifier and network.
        pushTokenizeContext = new PaymentNetworkSelection();
        pushCardListener = listener;

        // The push runs as a chain: active wallet id, then stable hardware id, then OEM
        // tokenization data, then a token check, then pushTokenize. When no wallet exists, wallet
        // creation (1001) runs first, and the chain resumes from handleActivityResult.
        fetchActiveWalletId(activity, new PushCardWalletIdCallback(this, cardParameters, displayName, address, activity));
    }

    /**
     * Gets the opaque payment card for this wallet and device. A backend failure goes straight to
     * the given listener; success continues in onOemDataReceived.
     */
    final void requestOemDataForPush(MppCardDataParameters cardParameters, String displayName, UserAddress address, Activity activity, String walletId, String hardwareId, MppPushCardToGooglePayListener listener) {
        MppService.getOemTokenizationData(
                WalletType.GOOGLE_PAY,
                cardParameters,
                walletId,
                hardwareId,
                activity,
                new MppGetOemTokenizationDataListener() {
                    @Override
                    public void onSuccess(String opc, String identifier, MppPaymentNetwork network, MppBillingAddress billingAddress, List<String> totIds) {
                        onOemDataReceived(opc, identifier, network, billingAddress, totIds, activity, address, displayName);
                    }

                    @Override
                    public void onFailure(MppError mppError) {
                        listener.onFailure(mppError);
                    }
                });
    }

    private void onOemDataReceived(String opc, String identifier, MppPaymentNetwork network, MppBillingAddress billingAddress, List<String> tokenIds, Activity activity, UserAddress address, String displayName) {
        // Only a 702 from the check leads to a push. That covers no token found, an empty id list
        // and a null id list. A token already present ends the push with 703, and any other error
        // is passed on unchanged.
        startCheckForGooglePayToken(network, tokenIds, new GooglePayTokenListener() {
            @Override
            public void onSuccess(GooglePayTokenInfo googlePayTokenInfo) {
                // 703: token already exists
                pushCardListener.onFailure(
                        new DefaultMppError(
                                MppErrorCode.GOOGLE_PAY_TOKEN_ALREADY_EXISTS,
                                "Google Pay token for card already exists"
                        )
                );
            }

            @Override
            public void onFailure(MppError mppError) {
                // 702: no token found, push a new one
                if (mppError.getCode() == MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND) {
                    UserAddress userAddress = resolveUserAddress(address, billingAddress);
                    PushTokenizeRequest request = buildPushTokenizeRequest(userAddress, opc, identifier, network, displayName);
                    // No listener is called here; the outcome arrives in handleActivityResult
                    // under request code 1002.
                    walletClient.pushTokenize(activity, request, 1002);
                } else {
                    pushCardListener.onFailure(mppError);
                }
            }
        });
    }

    private PushTokenizeRequest buildPushTokenizeRequest(UserAddress userAddress, String opc, String identifier, MppPaymentNetwork network, String displayName) {
        // The identifier and network are recorded before the request is built because the 1002
        // result reads them back from this context. The identifier is also sent as the card's last
        // digits.
        if (pushTokenizeContext != null) {
            pushTokenizeContext.setIdentifier(identifier);
            pushTokenizeContext.setPaymentNetwork(network);
        }

        return new PushTokenizeRequest.Builder()
                .setOpaquePaymentCard(opc.getBytes())
                .setLastDigits(identifier)
                .setNetwork(network.getGooglePayCardNetwork())
                .setTokenServiceProvider(network.getGooglePayTokenProvider())
                .setDisplayName(displayName)
                .setUserAddress(userAddress)
                .build();
    }

    //endregion

    private static UserAddress resolveUserAddress(UserAddress userAddress, MppBillingAddress billingAddress) {
        // The caller's address wins over the billing address from the backend. With neither, the
        // request carries no user address.
        if (userAddress != null) return userAddress;
        if (billingAddress != null) {
            return UserAddress.newBuilder()
                    .setAddress1(billingAddress.getLine1())
                    .setAddress2(billingAddress.getLine2())
                    .setCountryCode(billingAddress.getCountry())
                    .setLocality(billingAddress.getCity())
                    .setAdministrativeArea(billingAddress.getCountrySubdivision())
                    .setPostalCode(billingAddress.getPostalCode())
                    .build();
        }
        return null;
    }

    //region Activity Result Handling

    /**
     * Handles the result of an activity. Returns true if the request code is from Google Pay service. Otherwise returns false.
     *
     * @param requestCode from the activity request
     * @param resultCode  from the intent
     * @param data        from the intent
     * @param activity    calling activity
     * @return true if the request code belongs to Google Pay
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // A branch that delivers a final outcome clears its listener or context, so a repeated
        // result is not reported twice. RESULT_FIRST_USER for 1001 and 1002 is only logged, and
        // all state is kept for the result that follows.
        Logger.logDebug(logTag, "handleOnActivityResult(): requestCode= %s, resultCode= %s, intent= %s", requestCode, resultCode, data);

        // handle result codes
        switch (requestCode) {
            case 1001: // create wallet
                if (resultCode == Activity.RESULT_OK) {
                    // Resumes the push with the callback saved when lookup returned 15002. If none
                    // was saved, fetchActiveWalletId returns without doing anything.
                    fetchActiveWalletId(activity, walletIdCallback);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // failed because user canceled the process
                    if (pushCardListener != null) {
                        // Error code 1 means the user cancelled; every dialog in this switch uses
                        // it for RESULT_CANCELED.
                        pushCardListener.onFailure(new DefaultMppError(MppErrorCode.OPERATION_CANCELLED_BY_USER));
                    }
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    Logger.logDebug(logTag, "handleOnActivityResult(): RESULT_FIRST_USER Do nothing, waiting user to select Google account...");
                } else {
                    // failed for other reason
                    if (pushCardListener != null) {
                        // The Google Pay result code is carried in the error so the cause can be
                        // seen by the caller.
                        pushCardListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_ERROR, "Failed to create wallet", null, resultCode));
                    }
                }
                return true;

            case 1002: // push tokenize
                if (resultCode == Activity.RESULT_OK) {
                    // The issuer token id comes from the "extra_issuer_token_id" extra; it is null
                    // when the result has no intent.
                    String token = (data != null) ? data.getStringExtra("extra_issuer_token_id") : null;
                    Logger.logDebug(logTag, "handleOnActivityResult(): pushTokenize result ok. tokenId= %s", token);

                    String identifier = null;
                    MppPaymentNetwork paymentNetwork = null;
                    if (pushTokenizeContext != null) {
                        identifier = pushTokenizeContext.getIdentifier();
                        paymentNetwork = pushTokenizeContext.getPaymentNetwork();
                    } else {
                        Logger.logWarning(logTag, "REQUEST_CODE_PUSH_TOKENIZE: Push Tokenization Context is null.");
                    }
                    if (pushCardListener != null) {
                        pushCardListener.onSuccess(token, identifier, paymentNetwork);
                        // The context is cleared only after success has been delivered to a
                        // listener.
                        pushTokenizeContext = null;
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // user canceled push tokenize
                    if (pushCardListener != null) {
                        pushCardListener.onFailure(new DefaultMppError(MppErrorCode.OPERATION_CANCELLED_BY_USER));
                        pushTokenizeContext = null;
                    }
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
                    Logger.logDebug(logTag, "handleOnActivityResult(): RESULT_FIRST_USER Do nothing, waiting user to select Google account...");
                } else {
                    // failed for other reason
                    if (pushCardListener != null) {
                        pushCardListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_ERROR, "Failed to push token", null, resultCode));
                    }
                    // On this failure the context is dropped whether or not a listener was there.
                    pushTokenizeContext = null;
                }
                return true;

            case 1003: // tokenize
                // The listener is cleared after one result, so each tokenize dialog reports
                // exactly once. A result arriving with no listener pending is only logged.
                if (tokenizeListener != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        tokenizeListener.onSuccess();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // user canceled the tokenization
                        tokenizeListener.onFailure(new DefaultMppError(MppErrorCode.OPERATION_CANCELLED_BY_USER));
                    } else {
                        // failed for other reason
                        tokenizeListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_ERROR, "Failed to tokenize", null, resultCode));
                    }
                    tokenizeListener = null;
                } else {
                    Logger.logWarning(logTag, "mGooglePayTokenizeListener = null");
                }
                return true;

            case 1004: // token delete
                // Same one-shot handling as for 1003.
                if (tokenDeleteListener != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        tokenDeleteListener.onSuccess();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // user canceled the deletion
                        tokenDeleteListener.onFailure(new DefaultMppError(MppErrorCode.OPERATION_CANCELLED_BY_USER));
                    } else {
                        // failed for other reason
                        tokenDeleteListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_ERROR, "Failed to delete token", null, resultCode));
                    }
                    tokenDeleteListener = null;
                } else {
                    Logger.logWarning(logTag, "mGooglePayTokenDeleteListener = null");
                }
                return true;

            case 1005: // token select
                // Same one-shot handling as for 1003.
                if (tokenSelectListener != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        tokenSelectListener.onSuccess();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // user canceled the selection
                        tokenSelectListener.onFailure(new DefaultMppError(MppErrorCode.OPERATION_CANCELLED_BY_USER));
                    } else {
                        // failed for other reason
                        tokenSelectListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_ERROR, "Failed to select token", null, resultCode));
                    }
                    tokenSelectListener = null;
                } else {
                    Logger.logWarning(logTag, "mGooglePayTokenSelectListener = null");
                }
                return true;

            default:
                Logger.logDebug(logTag, "handleOnActivityResult(): requestCode= %s not handled by MPP SDK", requestCode);
                // False lets the caller route request codes that are not Google Pay ones to its
                // own handling.
                return false;
        }
    }

    //endregion

    private void fetchActiveWalletId(final Activity activity, final WalletIdListener listener) {

        Logger.logDebug(logTag, "getActiveWalletId()");

        // A null listener means there is nothing to resume, for example after a wallet was created
        // with no push pending.
        if (listener == null) return;

        // Kept in the field so that a 1001 result after wallet creation can resume with the same
        // callback.
        walletIdCallback = listener;

        walletClient.getActiveWalletId(new Callback<String>() {

            @Override
            public void onSuccess(String activeWalletId) {

                Logger.logDebug(logTag, "getActiveWalletId(): onSuccess()");
                // Cleared before calling out, so a later 1001 result cannot resume the same flow a
                // second time.
                walletIdCallback = null;
                listener.onWalletIdReceived(activeWalletId);
            }

            @Override
            public void onError(Integer errorCode) {

                Logger.logDebug(logTag, "getActiveWalletId(): onFailure(%d)", errorCode);

                // 15002: no active wallet, ask to create one
                if (errorCode != null && errorCode == 15002) {
                    // The listener is not called here and walletIdCallback stays set; the flow
                    // waits for the 1001 result.
                    walletClient.createWallet(activity, 1001);
                } else {
                    walletIdCallback = null;
                    // Any other error continues the flow with a null wallet id instead of failing
                    // it.
                    listener.onWalletIdReceived(null);
                }
            }
        });
    }

    /**
     * Returns true if one the Google Pay activity requestCode to be handled is received.
     *
     * @param requestCode is the activity requestCode
     * @return true if the request code belongs to Google Pay
     */
    boolean isPushCardRequestCode(int requestCode) {
        Logger.logDebug(logTag, "isPushCardRequestCode(requestCode= %s)", requestCode);
        return (requestCode == 1001)
                || (requestCode == 1002)
                || (requestCode == 1003)
                || (requestCode == 1004)
                || (requestCode == 1005);
    }

    /**
     * Returns whether the Google Pay HCE service is set as the default NFC payment service.
     *
     * @param context is the application context
     * @return true if the Google Pay service is the default payment service.
     */
    static boolean isDefaultPaymentApplication(Context context) {
        Logger.logDebug(logTag, "isDefaultPaymentApplication()");

        // Compares the current default payment service against the Google Play services HCE
        // component.
        return NfcUtils
                .isDefaultPaymentService(context,
                        new ComponentName("com.google.android.gms",
                                "com.google.android.gms.tapandpay.hce.service.TpHceService"));
    }

    /**
     * Asks to set the Google Pay HCE service as the default NFC payment service.
     *
     * @param activity    is the current activity
     * @param requestCode the activity request code
     */
    static void setAsDefaultPaymentApplication(Activity activity, int requestCode) {
        Logger.logDebug(logTag, "setAsDefaultPaymentApplication()");

        // Without HCE, no activity is started, so nothing ever comes back under requestCode.
        if (!NfcUtils.hasHceFeature(activity)) {
            Logger.logWarning(logTag, "setAsDefaultPaymentApplication(): HCE feature is not available.");
            return;
        }

        // This is the card emulation change-default intent. "category" and "component" name the
        // payment category and the service to make default. The result returns under the caller's
        // requestCode.
        Intent intent = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
        intent.putExtra("category", "payment");

        ComponentName component = new ComponentName("com.google.android.gms",
                "com.google.android.gms.tapandpay.hce.service.TpHceService");

        intent.putExtra("component", component);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the user to the Google Pay app.
     *
     * @param activity is the calling activity
     */
    static void sendUserToGooglePay(Activity activity) {
        Logger.logDebug(logTag, "sendUserToGooglePay()");

        // The launch intent is null when the Google Pay package is not installed or has no
        // launcher entry. In that case only a warning is logged.
        Intent intent = activity.getPackageManager().
                getLaunchIntentForPackage("com.google.android.apps.walletnfcrel");
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            Logger.logWarning(logTag, "Google Pay app launch failed.");
        }
    }

    /**
     * Check if token is present in Google Pay.
     * The token ids of the card are fetched, then their status is looked up in Google Pay.
     * The first token found is returned with its state; otherwise the listener gets an error.
     *
     * @param cardParameters is card parameters
     * @param listener       is a Google Pay token listener
     */
    void checkForCardToken(final MppCardDataParameters cardParameters,
                           final GooglePayTokenListener listener) {

        Logger.logDebug(logTag, "checkForCardToken()");

        // No wallet id or hardware id is sent here; the card's token ids come from the backend.
        MppService.getTokens(
                WalletType.GOOGLE_PAY,
                cardParameters,
                null,
                null,
                context,
                new MppGetTokensListener() {
                    @Override
                    public void onSuccess(MppPaymentNetwork paymentNetwork, String lastFourDigits, List<String> tokenIds) {
                        startCheckForGooglePayToken(paymentNetwork, tokenIds, listener);
                    }

                    @Override
                    public void onFailure(MppError mppError) {
                        listener.onFailure(mppError);
                    }
                });
    }

    /**
     * Check if token is present in Google Pay.
     * If the token is found, it is returned with its state; otherwise the listener gets an error.
     *
     * @param paymentNetwork    is the card payment network
     * @param tokenId           is Google Pay token id
     * @param googlePayListener is a Google Pay token listener
     */
    void checkForToken(MppPaymentNetwork paymentNetwork,
                       String tokenId,
                       GooglePayTokenListener googlePayListener) {
        Logger.logDebug(logTag, "checkForToken()");

        // A single id goes through the same search path as a list. A null tokenId becomes a
        // one-element list, not the "null list" error.
        List<String> tokenIds = new ArrayList<>();
        tokenIds.add(tokenId);

        startCheckForGooglePayToken(paymentNetwork, tokenIds, googlePayListener);
    }

    /**
     * Request to tokenize a card against Google Pay.
     *
     * @param googlePayTokenInfo is a Google Pay token info
     * @param googleClientId     Google Client Id to be used in the tokenization
     * @param activity           current running activity
     * @param googlePayListener  is a Google Pay Token tokenizeListener
     */
    void tokenize(GooglePayTokenInfo googlePayTokenInfo,
                  String googleClientId,
                  Activity activity,
                  GooglePayTokenizeListener googlePayListener)
            throws MppException {

        Logger.logDebug(logTag, "tokenize()");

        // Stored before the dialog starts so the 1003 result finds it.
        tokenizeListener = googlePayListener;
        walletClient.tokenize(activity,
                googlePayTokenInfo.getTokenId(),
                googlePayTokenInfo.getPaymentNetwork().getGooglePayTokenProvider(),
                googleClientId,
                googlePayTokenInfo.getPaymentNetwork().getGooglePayCardNetwork(),
                1003);
    }

    /**
     * Check in all token vaults if token exist.
     *
     * @param lastDigits     is card last 4 digits
     * @param issuerName     is token issuer
     * @param paymentNetwork is the card payment network
     * @param isTokenizedListener is a is tokenized listener
     */
    void isTokenized(String lastDigits, String issuerName, MppPaymentNetwork paymentNetwork, final GooglePayIsTokenizedListener isTokenizedListener) {
        Logger.logDebug(logTag, "isTokenized()");

        // The last digits are sent as the token identifier.
        IsTokenizedRequest isTokenizedRequest = new IsTokenizedRequest.Builder()
                .setIdentifier(lastDigits)
                .setIssuerName(issuerName)
                .setNetwork(paymentNetwork.getGooglePayCardNetwork())
                .setTokenServiceProvider(paymentNetwork.getGooglePayTokenProvider())
                .build();

        walletClient.isTokenized(isTokenizedRequest, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isFound) {

                Logger.logDebug(logTag, "isTokenized(): onSuccess()");
                isTokenizedListener.onSuccess(isFound);
            }

            @Override
            public void onError(Integer errorCode) {

                Logger.logDebug(logTag, "isTokenized(): onFailure()");
                // The Google Pay error code is not passed on; every failure becomes 501.
                isTokenizedListener.onFailure(
                        new DefaultMppError(
                                MppErrorCode.INTERNAL_ERROR,
                                "isTokenized failed"
                        ));
            }
        });
    }

    /**
     * Requests a pending intent that opens the Google Pay token details.
     *
     * @param tokenId        is Google Pay token Id
     * @param paymentNetwork is the card payment network
     * @param googlePayPendingIntentListener is a pending intent listener
     */
    void viewToken(final String tokenId, MppPaymentNetwork paymentNetwork, final GooglePayPendingIntentListener googlePayPendingIntentListener) {
        Logger.logDebug(logTag, "viewToken()");

        ViewTokenRequest viewTokenRequest = new ViewTokenRequest.Builder()
                .setTokenServiceProvider(paymentNetwork.getGooglePayTokenProvider())
                .setIssuerTokenId(tokenId)
                .build();

        walletClient.viewToken(viewTokenRequest, new Callback<PendingIntent>() {

            @Override
            public void onSuccess(PendingIntent pendingIntent) {

                Logger.logDebug(logTag, "viewToken(): onSuccess()");
                googlePayPendingIntentListener.onSuccess(pendingIntent);

            }

            @Override
            public void onError(Integer errorCode) {

                Logger.logDebug(logTag, "viewToken(): onFailure()" );

                googlePayPendingIntentListener.onFailure(new DefaultMppError(MppErrorCode.INTERNAL_ERROR, "viewToken failed"));
            }
        });
    }

    /**
     * Register for Google Pay DataChangedListener
     *
     * @param dataChangedListener is a Google Pay DataChangedListener
     */
    void registerDataChangedListener(final GooglePayDataChangedListener dataChangedListener) {
        Logger.logDebug(logTag, "registerDataChangedListener()");
        walletClient.registerDataChangedListener(dataChangedListener);
    }

    /**
     * Remove Google Pay DataChangedListener
     * @param dataChangedListener is a Google Pay DataChangedListener
     */
    void removeDataChangedListener(final GooglePayDataChangedListener dataChangedListener) {
        Logger.logDebug(logTag, "removeDataChangedListener()");
        walletClient.removeDataChangedListener(dataChangedListener);
    }

    /**
     * Starts Google Pay check if a card token exists on device
     *
     * @param paymentNetwork        is the card payment network
     * @param tokenIds              are the card tokenIds
     * @param googlePayTokenListener is a Google Pay token listener
     */
    private void startCheckForGooglePayToken(MppPaymentNetwork paymentNetwork, List<String> tokenIds, final GooglePayTokenListener googlePayTokenListener) {
        Logger.logDebug(logTag, "startCheckForGooglePayToken()");

        // Null and empty lists both report 702, the same code as "token not found". The push flow
        // therefore treats them as "no token yet" and goes ahead.
        if (tokenIds == null) {
            googlePayTokenListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND, "Tokens Id list is null."));
            return;
        }

        Iterator<String> tokenIdsIterator = tokenIds.iterator();

        if (tokenIdsIterator.hasNext()) {
            checkNextToken(paymentNetwork, tokenIdsIterator, googlePayTokenListener);
        } else {
            googlePayTokenListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND, "Tokens Id list is empty."));
        }
    }

    /**
     * Try to get token status in Google Pay for the next tokenId in the list of token ids.
     *
     * @param paymentNetwork                 is the payment network
     * @param tokenIdsIteratorFromCardPackage is list of token ids to try
     * @param googlePayTokenListener         is a Google Pay token listener
     */
    private void checkNextToken(final MppPaymentNetwork paymentNetwork, final Iterator<String> tokenIdsIteratorFromCardPackage, final GooglePayTokenListener googlePayTokenListener) {
        Logger.logDebug(logTag, "checkNextToken()");


        // Ids are checked one at a time, and the next one only after the previous lookup failed.
        // The first id found ends the search. Example: with [A, B, C], if A fails and B is found,
        // onSuccess gets B and C is never checked.
        final String tokenId = tokenIdsIteratorFromCardPackage.next();

        walletClient.getTokenStatus(paymentNetwork.getGooglePayTokenProvider(), tokenId, new Callback<TokenStatus>() {
            @Override
            public void onSuccess(TokenStatus tokenStatus) {
                Logger.logDebug(logTag, "getTokenStatus(): onSuccess()");
                GooglePayTokenState googlePayTokenState = GooglePayTokenState.getTokenState(tokenStatus.getTokenState());
                // The token state is mapped through GooglePayTokenState, and isSelected records
                // whether this token is the default.
                GooglePayTokenInfo googlePayTokenInfo = new GooglePayTokenInfo(tokenId, googlePayTokenState, paymentNetwork, tokenStatus.isSelected());
                Logger.logDebug(logTag, "Google Pay token found - Token Id=%s, GooglePayTokenState=%s, isSelectedAsDefault=%b",
                        googlePayTokenInfo.getTokenId(), googlePayTokenInfo.getTokenState(), googlePayTokenInfo.isSelectedAsDefault());
                Logger.logDebug(logTag, "checkNextTokenForGooglePay(): onSuccess()");
                googlePayTokenListener.onSuccess(googlePayTokenInfo);
            }

            @Override
            public void onError(Integer errorCode) {

                Logger.logDebug(logTag, "getTokenStatus(): onFailure(%d)", errorCode);

                // Only the last id's error decides the outcome. With [A, B], if A fails for
                // another reason and B returns 15003, the result is still 702.
                if (tokenIdsIteratorFromCardPackage.hasNext()) {
                    // Continue to search for the next token in the list (if present)
                    checkNextToken(paymentNetwork, tokenIdsIteratorFromCardPackage, googlePayTokenListener);
                } else {
                    // 15003: token not found in Google Pay
                    if (errorCode != null && errorCode == 15003) {
                        googlePayTokenListener.onFailure(new DefaultMppError(MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND));
                    } else {
                        googlePayTokenListener.onFailure(new DefaultMppError(MppErrorCode.INTERNAL_ERROR, "Check for Google Pay token failed."));
                    }
                }
            }
        });
    }

    /**
     * Requests a delete token page for Google Pay applications.
     *
     * @param activity           is the current activity
     * @param googlePayTokenInfo is Google Pay token info
     * @param deleteListener     is a delete listener for Google Pay application
     */
    void requestTokenDeleteDialog(Activity activity, GooglePayTokenInfo googlePayTokenInfo, GooglePayTokenDeleteListener deleteListener) {

        Logger.logDebug(logTag, "requestTokenDeleteDialog()");

        // Stored before the dialog starts so the 1004 result finds it; a pending delete listener
        // is replaced.
        tokenDeleteListener = deleteListener;
        walletClient.requestDeleteToken(activity, googlePayTokenInfo.getTokenId(), googlePayTokenInfo.getPaymentNetwork().getGooglePayTokenProvider(), 1004);
    }

    /**
     * Requests a select token page for Google Pay application.
     *
     * @param activity           is the current activity
     * @param googlePayTokenInfo is a Google Pay token info
     * @param selectListener     is a select listener for Google Pay application
     */
    void requestTokenSelectDialog(Activity activity, GooglePayTokenInfo googlePayTokenInfo, GooglePayTokenSelectListener selectListener) {

        Logger.logDebug(logTag, "requestTokenSelectDialog()");

        // Stored before the dialog starts so the 1005 result finds it; a pending select listener
        // is replaced.
        tokenSelectListener = selectListener;
        walletClient.requestSelectToken(activity, googlePayTokenInfo.getTokenId(), googlePayTokenInfo.getPaymentNetwork().getGooglePayTokenProvider(), 1005);
    }

    /**
     * List the tokens registered in wallet
     *
     * @param listener Google Pay registered token listener
     */
    void listTokens(final GooglePayRegisteredTokensListener listener) {
        walletClient.listTokens(new Callback<List<TokenInfo>>() {
            @Override
            public void onSuccess(List<TokenInfo> tokenInfos) {
                Logger.logDebug(logTag, "listTokens(): onSuccess()");
                listener.onSuccess(tokenInfos);
            }

            @Override
            public void onError(Integer errorCode) {
                Logger.logDebug(logTag, "listTokens(): onFailure(%d)", errorCode);

                // The Google Pay error code is only logged; the listener always gets 501.
                listener.onFailure(
                        new DefaultMppError(
                                MppErrorCode.INTERNAL_ERROR,
                                "List tokens failed"
                        )
                );
            }
        });
    }

    /**
     * Check cards from the google wallet for cards with last 4 digits.
     *
     * @param lastDigits the last four digits of the card to filter by
     * @param finishedListener the finished listener to call for the filtered list
     */
    void checkWalletForCardSuffix(final String lastDigits, final GooglePayRegisteredTokensListener finishedListener) {
        Logger.logDebug(logTag, "checkWalletForCardSuffix()");

        walletClient.listTokens(new Callback<List<TokenInfo>>() {
            @Override
            public void onSuccess(List<TokenInfo> tokenInfos) {
                Logger.logDebug(logTag, "checkWalletForCardSuffix(): onSuccess()");

                List<TokenInfo> modifiedTokenInfo = new ArrayList<>();
                // Keeps only tokens whose card last four equal lastDigits exactly. When none
                // match, an empty list is still reported as success.
                for (TokenInfo tokenInfo : tokenInfos) {
                    if (tokenInfo.getFpanLastFour().equals(lastDigits)) {
                        modifiedTokenInfo.add(tokenInfo);
                    }
                }
                finishedListener.onSuccess(modifiedTokenInfo);
            }

            @Override
            public void onError(Integer errorCode) {
                Logger.logDebug(logTag, "checkWalletForCardSuffix(): onFailure(%d)", errorCode);

                finishedListener.onFailure(
                        new DefaultMppError(
                                MppErrorCode.INTERNAL_ERROR,
                                "List tokens failed"
                        )
                );
            }
        });
    }
}
