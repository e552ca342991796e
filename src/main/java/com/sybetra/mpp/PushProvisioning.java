/*
 * Internal facade for push provisioning. create initializes preferences and config, runs the
 * precondition checks and ensures a persisted payment app instance id, then builds one manager
 * each for Google Pay, issuer pay and Samsung Pay. Instance methods check their inputs and
 * delegate to those managers. Static methods handle redirection to token requestors by URI,
 * default-payment-app queries and token lookups through MppService. Many listener methods only log
 * a null listener and report other bad input through onFailure, while the Sync variants throw
 * MppException instead.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.gson.Gson;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/* package */ class PushProvisioning {

    private static final String TAG = PushProvisioning.class.getSimpleName();

    /**
     * Single Gson instance handed to ConfigLoader.init during create.
     */
    private static final Gson GSON = new Gson();

    /**
     * Set in the constructor and nulled by shutdown; every Google Pay instance method below
     * dereferences it.
     */
    private GooglePayWalletManager googlePayManager;
    /**
     * The issuer-pay and Samsung Pay managers are assigned only in the constructor, so shutdown
     * leaves them in place.
     */
    private IssuerPayHelper issuerPayManager;
    private SamsungPayManager samsungPayManager;

    /* package */ static PushProvisioning create(final Context context) throws MppException {
        // Preferences are initialized first because getPaymentAppInstanceId, called further down,
        // reads and writes them.
        MppPreferences.initialize(context);
        ConfigLoader.init(context, GSON);

        // The generic checks return -1 when they all pass, else the error code of the first
        // failure; only error codes abort creation.
        final int checkResult = PreconditionChecker.runGenericChecks(context, null);

        // The thrown MppException carries the failing check's code, and no manager is built in
        // this case.
        if (MppErrorCode.isErrorCode(checkResult)) {
            throw new MppException("MeaPushProvisioning initialization failed.", checkResult);
        }

        // Called for its side effect: the instance id is created and persisted now if it is
        // absent, so later reads return the same value. The returned id is discarded here.
        getPaymentAppInstanceId(context);

        return new PushProvisioning(context);
    }

    /**
     * Private, so instances come only from create, after its initialization and checks have run.
     */
    private PushProvisioning(final Context context) {
        this.googlePayManager = new GooglePayWalletManager(context);
        this.issuerPayManager = new IssuerPayHelper(context);
        this.samsungPayManager = new SamsungPayManager(context);
    }

    /* package */ void shutdown() {
        // Only the Google Pay manager is released here; Google Pay methods need a new instance
        // from create afterwards, while the other two managers stay assigned.
        MppPreferences.getInstance().clear();
        this.googlePayManager = null;
    }

    /* package */ static void sendUserToTokenRequestor(
            final Activity callingActivity,
            final String tokenRequestorAppUri,
            final String tokenRequestorWebsiteUri,
            final String pushAccountReceipts,
            final String callbackUrl,
            final Boolean completeIssuerAppActivation,
            final Boolean completeWebsiteActivation) throws MppException {
        Logger.logDebug(TAG, "sendUserToTokenRequestor(appUri= %s, webUri= %s)", tokenRequestorAppUri, tokenRequestorWebsiteUri);
        // At least one of the two URIs must be non-empty, and an activity is needed to launch
        // either one.
        if (callingActivity == null
                || (TextUtils.isEmpty(tokenRequestorAppUri) && TextUtils.isEmpty(tokenRequestorWebsiteUri))) {
            throw new MppException("Missing mandatory input data.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // The app URI is preferred, but it is launched only when queryIntentActivities finds an
        // activity for its VIEW intent; otherwise control falls through to the website URI.
        if (!TextUtils.isEmpty(tokenRequestorAppUri)) {
            final Uri tokenRequestorAppTargetUri = buildTokenRequestorUri(tokenRequestorAppUri,
                    pushAccountReceipts,
                    callbackUrl,
                    completeIssuerAppActivation,
                    completeWebsiteActivation);
            final Intent notifyIntent = new Intent(Intent.ACTION_VIEW, tokenRequestorAppTargetUri);
            final List<ResolveInfo> resInfoList = callingActivity.getPackageManager()
                    .queryIntentActivities(notifyIntent, 0);
            if (!resInfoList.isEmpty()) {
                callingActivity.startActivity(notifyIntent);
                return;
            }
        }

        // Reached when no app URI was given or nothing resolved it, and the website intent is
        // started without a resolve check. If the app URI did not resolve and no website URI was
        // given, the method returns without launching anything.
        if (!TextUtils.isEmpty(tokenRequestorWebsiteUri)) {
            final Uri tokenRequestorWebsiteTargetUri = buildTokenRequestorUri(tokenRequestorWebsiteUri,
                    pushAccountReceipts,
                    callbackUrl,
                    completeIssuerAppActivation,
                    completeWebsiteActivation);
            final Intent notifyIntent = new Intent(Intent.ACTION_VIEW, tokenRequestorWebsiteTargetUri);
            callingActivity.startActivity(notifyIntent);
        }
    }

    /* package */ static Uri buildTokenRequestorUri(
            final String tokenRequestorUri,
            final String pushAccountReceipts,
            final String callbackUrl,
            final Boolean completeIssuerAppActivation,
            final Boolean completeWebsiteActivation) {
        // encodedQuery replaces any query already in tokenRequestorUri and inserts the receipts
        // value as given, without percent-encoding; string concatenation turns a null value into
        // the text null.
        final Uri.Builder uriBuilder = Uri.parse(tokenRequestorUri).buildUpon()
                .encodedQuery("pushAccountReceipts=" + pushAccountReceipts);

        // The remaining parameters go through appendQueryParameter, which encodes each one and
        // appends it after the receipts; each is skipped when it is empty or null.
        if (!TextUtils.isEmpty(callbackUrl)) {
            uriBuilder.appendQueryParameter("callbackURL", callbackUrl);
        }

        if (completeIssuerAppActivation != null) {
            uriBuilder.appendQueryParameter("completeIssuerAppActivation",
                    String.valueOf(completeIssuerAppActivation));
        }

        if (completeWebsiteActivation != null) {
            uriBuilder.appendQueryParameter("completeWebsiteActivation",
                    String.valueOf(completeWebsiteActivation));
        }

        // For example, receipts abc, no callback, issuer flag true and website flag false give the
        // query
        // pushAccountReceipts=abc&completeIssuerAppActivation=true&completeWebsiteActivation=false.
        return uriBuilder.build();
    }

    /* package */ static String getPaymentAppInstanceId(final Context context) {
        Logger.logDebug(TAG, "getPaymentAppInstanceId()");
        // Initializes preferences itself, so this static method also works when it is called
        // before create.
        MppPreferences.initialize(context);
        final MppPreferences preferences = MppPreferences.getInstance();

        // The id is created once and then read back under the same key, so it stays the same
        // across calls while the stored entry exists.
        if (preferences.contains("PAYMENT_APP_INSTANCE_ID")) {
            return preferences.getString("PAYMENT_APP_INSTANCE_ID");
        }

        return createPaymentAppInstanceId(preferences);
    }

    /* package */ static void getTokens(final WalletType walletType,
                                        final MppCardDataParameters mppCardDataParameters,
                                        final String walletId,
                                        final String deviceId,
                                        final Context context,
                                        final MppGetTokensListener listener) {
        Logger.logDebug(TAG, "getTokens()");

        // Without a listener there is nowhere to report a result, so the call is only logged.
        if (listener == null) {
            Logger.logError(TAG, "getTokens is null");
            return;
        }

        // Input errors go to onFailure with INCORRECT_INPUT_DATA and stop before MppService is
        // contacted; walletType, walletId and deviceId are passed on unchecked.
        if (mppCardDataParameters == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "MppCardDataParameters is null"));
            return;
        }

        if (context == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Context is null"));
            return;
        }

        MppService.getTokens(walletType,
                mppCardDataParameters,
                walletId,
                deviceId,
                context,
                listener);
    }

    /* package */ static MppGetTokensResponseData getTokensSync(final WalletType walletType,
                                                                final MppCardDataParameters mppCardDataParameters,
                                                                final String walletId,
                                                                final String deviceId,
                                                                final Context context) throws MppException {
        Logger.logDebug(TAG, "getOemTokenizationData()");

        // Same checks as getTokens, but reported by throwing MppException because there is no
        // listener; the result of MppService.getTokens is returned directly.
        if (mppCardDataParameters == null) {
            throw new MppException("MppCardDataParameters is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        if (context == null) {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return MppService.getTokens(walletType,
                mppCardDataParameters,
                walletId,
                deviceId,
                context);
    }

    /* package */ static void getOemTokenizationData(final WalletType walletType,
                                                     final MppCardDataParameters mppCardDataParameters,
                                                     final String walletId,
                                                     final String deviceId,
                                                     final Context context,
                                                     final MppGetOemTokenizationDataListener listener) {
        Logger.logDebug(TAG, "getOemTokenizationData()");

        // Mirrors getTokens: a null listener is only logged, null parameters or a null context go
        // to onFailure, and everything else is handed to MppService.
        if (listener == null) {
            Logger.logError(TAG, "MppGetOemTokenizationDataListener is null");
            return;
        }

        if (mppCardDataParameters == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "MppCardDataParameters is null"));
            return;
        }

        if (context == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Context is null"));
            return;
        }

        MppService.getOemTokenizationData(walletType,
                mppCardDataParameters,
                walletId,
                deviceId,
                context,
                listener);
    }

    /* package */ static MppGetOemTokenizationDataResponseData getOemTokenizationDataSync(
            final WalletType walletType,
            final MppCardDataParameters mppCardDataParameters,
            final String walletId,
            final String deviceId,
            final Context context) throws MppException {
        Logger.logDebug(TAG, "getOemTokenizationData()");

        // Synchronous counterpart of getOemTokenizationData, where the same checks throw
        // MppException instead.
        if (mppCardDataParameters == null) {
            throw new MppException("MppCardDataParameters is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        if (context == null) {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return MppService.getOemTokenizationData(walletType,
                mppCardDataParameters,
                walletId,
                deviceId,
                context);
    }

    /* package */ void pushTokenToGooglePay(final MppCardDataParameters mppCardDataParameters,
                                            final String displayName,
                                            final UserAddress billingAddress,
                                            final Activity callingActivity,
                                            final MppPushCardToGooglePayListener listener) {
        Logger.logDebug(TAG, "pushTokenToGooglePay()");

        if (listener == null) {
            Logger.logError(TAG, "MppPushCardToGooglePayListener is null");
            return;
        }

        if (mppCardDataParameters == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "MppCardDataParameters is null"));
            return;
        }

        // The display name must be non-empty, while the billing address is passed on unchecked.
        if (TextUtils.isEmpty(displayName)) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "CardDisplayName value is null"));
            return;
        }

        if (callingActivity == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Activity is null"));
            return;
        }

        // All checks have passed at this point, and the Google Pay manager performs the push and
        // reports to the listener.
        googlePayManager.pushTokenToGooglePay(mppCardDataParameters,
                displayName,
                billingAddress,
                callingActivity,
                listener);
    }

    /* package */ void tokenizeGooglePay(final GooglePayTokenInfo googlePayTokenInfo,
                                         final String displayName,
                                         final Activity callingActivity,
                                         final GooglePayTokenizeListener listener) throws MppException {
        Logger.logDebug(TAG, "tokenizeGooglePay()");
        // No input checks here; the arguments go straight to the Google Pay manager, whose
        // MppException reaches the caller.
        googlePayManager.tokenize(googlePayTokenInfo,
                displayName,
                callingActivity,
                listener);
    }

    /* package */ void getGooglePayRegisteredTokens(final GooglePayRegisteredTokensListener listener) {
        googlePayManager.listTokens(listener);
    }

    /* package */ void isTokenizedGooglePay(final String paymentMethodId,
                                            final String fpan,
                                            final MppPaymentNetwork network,
                                            final GooglePayIsTokenizedListener listener) {
        Logger.logDebug(TAG, "isTokenizedGooglePay()");
        googlePayManager.isTokenized(paymentMethodId,
                fpan,
                network,
                listener);
    }

    /* package */ void viewGooglePayToken(final String identifier,
                                          final MppPaymentNetwork network,
                                          final GooglePayPendingIntentListener listener) {
        Logger.logDebug(TAG, "viewGooglePayToken()");
        googlePayManager.viewToken(identifier, network, listener);
    }

    /* package */ void pushTokenToSamsungPay(final MppCardDataParameters mppCardDataParameters,
                                             final Activity callingActivity,
                                             final MppPushCardToSamsungPayListener listener) throws MppException {
        Logger.logDebug(TAG, "pushTokenToSamsungPay()");

        // The checks run in the same order as in the Google Pay push (listener, then parameters,
        // then activity), but no display name is needed.
        if (listener == null) {
            Logger.logError(TAG, "MppPushCardToSamsungPayListener is null");
            return;
        }

        if (mppCardDataParameters == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "MppCardDataParameters is null"));
            return;
        }

        if (callingActivity == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Activity is null"));
            return;
        }

        samsungPayManager.pushTokenToSamsungPay(mppCardDataParameters, callingActivity, listener);
    }

    /* package */ void getSamsungPayStatus(final SamsungPayStatusListener listener) throws MppException {
        // This call and the activate and update calls delegate directly, and any MppException from
        // the manager reaches the caller.
        Logger.logDebug(TAG, "getSamsungPayStatus()");
        samsungPayManager.getStatus(listener);
    }

    /* package */ void activateSamsungPay() throws MppException {
        Logger.logDebug(TAG, "activateSamsungPay()");
        samsungPayManager.activate();
    }

    /* package */ void updateSamsungPay() throws MppException {
        Logger.logDebug(TAG, "updateSamsungPay()");
        samsungPayManager.update();
    }

    /* package */ void checkSamsungPayWalletForToken(final String tokenId,
                                                     final SamsungPayTokenListener listener) throws MppException {
        Logger.logDebug(TAG, "checkSamsungPayWalletForToken()");

        // A missing listener is logged with the INCORRECT_INPUT_DATA code rather than reported,
        // because there is no one to notify.
        if (listener == null) {
            Logger.logErrorCode(TAG, MppErrorCode.INCORRECT_INPUT_DATA, "SamsungPayTokenListener is null");
            return;
        }

        // TextUtils.isEmpty rejects both null and empty token ids.
        if (TextUtils.isEmpty(tokenId)) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "TokenId is null"));
            return;
        }

        samsungPayManager.checkForToken(tokenId, listener);
    }

    /* package */ void checkSamsungPayWalletForCardToken(final MppCardDataParameters cardInfo,
                                                         final SamsungPayTokenListener listener) throws MppException {
        Logger.logDebug(TAG, "checkSamsungPayWalletForCardToken()");

        if (listener == null) {
            Logger.logErrorCode(TAG, MppErrorCode.INCORRECT_INPUT_DATA, "SamsungPayTokenListener is null");
            return;
        }

        if (cardInfo == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "MppCardDataParameters is null"));
            return;
        }

        samsungPayManager.checkForCardToken(cardInfo, listener);
    }

    /* package */ void getSamsungPayRegisteredTokens(final SamsungPayRegisteredTokensListener listener) throws MppException {
        Logger.logDebug(TAG, "getSamsungPayRegisteredTokens()");
        samsungPayManager.getRegisteredTokens(listener);
    }

    /* package */ void checkSamsungPayWalletForCardSuffix(final String panSuffix,
                                                          final SamsungPayTokenInfoListListener listener) throws MppException {
        Logger.logDebug(TAG, "checkSamsungPayWalletForCardSuffix()");
        // The suffix is passed on without checks, unlike in the token and card lookups.
        samsungPayManager.checkWalletForCardSuffix(panSuffix, listener);
    }

    /* package */ void checkWalletForCardToken(final MppCardDataParameters cardInfo,
                                               final GooglePayTokenListener listener) {
        Logger.logDebug(TAG, "checkWalletForCardToken()");

        if (listener == null) {
            Logger.logErrorCode(TAG, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenListener is null");
            return;
        }

        if (cardInfo == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "MppCardDataParameters is null"));
            return;
        }

        googlePayManager.checkForCardToken(cardInfo, listener);
    }

    /* package */ void checkWalletForToken(final MppPaymentNetwork paymentNetwork,
                                           final String tokenId,
                                           final GooglePayTokenListener listener) {
        Logger.logDebug(TAG, "checkWalletForToken()");

        if (listener == null) {
            Logger.logErrorCode(TAG, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenListener is null");
            return;
        }

        // The network is checked before the token id, so a call missing both reports the network
        // error.
        if (paymentNetwork == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "MppPaymentNetwork is null"));
            return;
        }

        if (TextUtils.isEmpty(tokenId)) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "TokenId is null"));
            return;
        }

        googlePayManager.checkForToken(paymentNetwork, tokenId, listener);
    }

    /* package */ void checkWalletForCardSuffix(final String cardSuffix,
                                                final GooglePayRegisteredTokensListener listener) {
        Logger.logDebug(TAG, "checkWalletForCardSuffix()");
        googlePayManager.checkWalletForCardSuffix(cardSuffix, listener);
    }

    /* package */ void registerDataChangedListener(final GooglePayDataChangedListener listener) {
        Logger.logDebug(TAG, "registerDataChangedListener()");

        // A null listener is logged as a warning and ignored, so the manager is never asked to
        // register or remove null.
        if (listener == null) {
            Logger.logWarning(TAG, "GooglePayDataChangedListener is null");
            return;
        }

        googlePayManager.registerDataChangedListener(listener);
    }

    /* package */ void removeDataChangedListener(final GooglePayDataChangedListener listener) {
        Logger.logDebug(TAG, "removeDataChangedListener()");

        if (listener == null) {
            Logger.logWarning(TAG, "GooglePayDataChangedListener is null");
            return;
        }

        googlePayManager.removeDataChangedListener(listener);
    }

    /* package */ boolean handleOnActivityResult(final int requestCode,
                                                  final int resultCode,
                                                  final Intent data,
                                                  final Activity activity) throws MppException {
        Logger.logDebug(TAG, "handleOnActivityResult()");

        // Throws rather than returning false, so a false return comes only from the manager.
        if (activity == null) {
            throw new MppException("Activity is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return googlePayManager.handleActivityResult(requestCode, resultCode, data, activity);
    }

    /* package */ boolean isPushCardRequestCode(final int requestCode) {
        Logger.logDebug(TAG, "isPushCardRequestCode()");
        return googlePayManager.isPushCardRequestCode(requestCode);
    }

    /* package */ static boolean isDefaultPaymentApplication(final Context context) throws MppException {
        Logger.logDebug(TAG, "isDefaultPaymentApplication()");
        // Static, so it needs no instance from create; a null context is the only check made
        // before the Google Pay query.
        if (context == null) {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        return GooglePayWalletManager.isDefaultPaymentApplication(context);
    }

    /* package */ static boolean isSamsungPayDefaultPaymentApplication(final Context context) throws MppException {
        Logger.logDebug(TAG, "isSamsungPayDefaultPaymentApplication()");
        if (context == null) {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        return SamsungPayManager.isDefaultPaymentApplication(context);
    }

    /* package */ static void setAsDefaultPaymentApplication(final Activity activity, final int requestCode) {
        Logger.logDebug(TAG, "setAsDefaultPaymentApplication()");

        // A missing activity is only logged, since this method has no listener or return value to
        // report it through.
        if (activity == null) {
            Logger.logWarning(TAG, "Activity is null");
            return;
        }

        GooglePayWalletManager.setAsDefaultPaymentApplication(activity, requestCode);
    }

    /* package */ static void setSamsungPayAsDefaultPaymentApplication(final Activity activity, final int requestCode) {
        Logger.logDebug(TAG, "setAsDefaultPaymentApplication()");

        if (activity == null) {
            Logger.logWarning(TAG, "Activity is null");
            return;
        }

        SamsungPayManager.setAsDefaultPaymentApplication(activity, requestCode);
    }

    /* package */ static void sendUserToGooglePay(final Activity activity) {
        Logger.logDebug(TAG, "sendUserToGooglePay()");

        if (activity == null) {
            Logger.logWarning(TAG, "Activity is null");
            return;
        }

        GooglePayWalletManager.sendUserToGooglePay(activity);
    }

    /* package */ void pushCardToIssuerPay(final Activity activity,
                                           final String opc,
                                           final String tokenReferenceId,
                                           final String fpanLastFour) {
        // Issuer-pay calls log through android.util.Log directly and pass their arguments on
        // without checks.
        Log.d(TAG, "pushCardToIssuerPay()");
        this.issuerPayManager.pushCard(activity,
                opc,
                tokenReferenceId,
                fpanLastFour);
    }

    /* package */ void pushCardToIssuerPayWithCard(final Activity activity,
                                                   final String opc,
                                                   final String tokenReferenceId,
                                                   final String fpan,
                                                   final String holderName,
                                                   final String contactEmail) {
        Log.d(TAG, "pushCardToIssuerPay()");
        // Uses the manager's pushCard overload that takes fpan, holder name and contact email
        // instead of fpanLastFour.
        this.issuerPayManager.pushCard(activity,
                opc,
                tokenReferenceId,
                fpan,
                holderName,
                contactEmail);
    }

    /* package */ boolean isIssuerPayPushAvailable() {
        Log.d(TAG, "isIssuerPayPushAvailable()");
        return this.issuerPayManager.isIssuerPayPushAvailable();
    }

    /* package */ List<ResolveInfo> getIssuerPayPushApps() {
        Log.d(TAG, "getIssuerPayPushApps()");
        return this.issuerPayManager.getIssuerPayPushApps();
    }

    /* package */ List<IssuerPayTokenInfo> getIssuerPayRegisteredTokens(final String fpanLastFour) throws MppException {
        Log.d(TAG, "getIssuerPayRegisteredTokens()");
        // The lookup is keyed by fpanLastFour, and any MppException from the manager propagates.
        return this.issuerPayManager.listTokens(fpanLastFour);
    }

    /* package */ void requestTokenDeleteDialog(final Activity activity,
                                                final GooglePayTokenInfo tokenInfo,
                                                final GooglePayTokenDeleteListener deleteListener) {
        Logger.logDebug(TAG, "requestTokenDeleteDialog()");

        // Checks run in this order: a null listener is logged, a null activity is only logged
        // without calling the listener, and a null token info is reported through onFailure.
        if (deleteListener == null) {
            Logger.logErrorCode(TAG, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenDeleteListener is null");
            return;
        }

        if (activity == null) {
            Logger.logWarning(TAG, "Activity is null");
            return;
        }

        if (tokenInfo == null) {
            deleteListener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayToken is null"));
            return;
        }

        this.googlePayManager.requestTokenDeleteDialog(activity, tokenInfo, deleteListener);
    }

    /* package */ void requestTokenSelectDialog(final Activity activity,
                                                final GooglePayTokenInfo tokenInfo,
                                                final GooglePayTokenSelectListener selectListener) {
        Logger.logDebug(TAG, "requestTokenSelectDialog()");

        // Same check order as the delete dialog.
        if (selectListener == null) {
            Logger.logErrorCode(TAG, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenSelectListener is null");
            return;
        }

        if (activity == null) {
            Logger.logWarning(TAG, "Activity is null");
            return;
        }

        if (tokenInfo == null) {
            selectListener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayToken is null"));
            return;
        }

        this.googlePayManager.requestTokenSelectDialog(activity, tokenInfo, selectListener);
    }

    private static String createPaymentAppInstanceId(final MppPreferences preferences) {
        // Sixteen random bytes, turned into text by Encoder.toHex, form the id, which is stored
        // before it is returned so that later calls reuse it.
        final byte[] randomBytes = generateRandomBytes(16);

        final String generatedId = Encoder.toHex(randomBytes);

        preferences.putString("PAYMENT_APP_INSTANCE_ID", generatedId);

        return generatedId;
    }

    private static byte[] generateRandomBytes(final int count) {
        final byte[] randomBytes = new byte[count];

        try {
            // Uses the SHA1PRNG SecureRandom; if that algorithm is unavailable, the catch falls
            // back to java.util.Random so an id is still produced.
            final SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            final byte[] seed = new byte[1];

            // Drawing a first byte makes the generator seed itself before use.
            secureRandom.nextBytes(seed);
            secureRandom.nextBytes(randomBytes);

        } catch (final NoSuchAlgorithmException e) {
            final Random random = new Random();

            random.nextBytes(randomBytes);
        }

        return randomBytes;
    }

}
