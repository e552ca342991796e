package com.sybetra.mpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.NetworkOnMainThreadException;

import com.google.android.gms.tapandpay.issuer.UserAddress;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Static facade over a single process-wide PushProvisioning core. Calls routed through
 * requireCore() fail with code 101 until initialize() has created the core and again after
 * delete(). Calls that go straight to MppService or to static PushProvisioning methods never
 * consult the core, so they run without initialize().
 */
public class MeaPushProvisioning {

    private static final String TAG = MeaPushProvisioning.class.getSimpleName();

    /**
     * Written by initialize, setCore and delete, but only initialize holds initLock while writing.
     * isInitialized and requireCore read it without the lock.
     */
    private static PushProvisioning core;
    private static Context context;
    /**
     * A single permit, so at most one initialize runs its check-then-create while it holds the
     * permit.
     */
    private static Semaphore initLock = new Semaphore(1);
    /**
     * The thread that holds initLock's permit, so that only it releases the permit.
     */
    private static Thread initLockOwner;

    private MeaPushProvisioning() {
        // private constructor
    }

    /**
     * Idempotent: once a core exists, later calls return early and keep the first core and
     * context. The version line below is logged only by the call that created the core, because
     * both early returns leave before reaching it.
     */
    public static void initialize(Context c) throws MppException {
        Logger.logDebug(TAG, "initialize(Application)");
        try {
            // Taken before the null check so that two concurrent first calls cannot both see null
            // and both create a core.
            tryAcquireInitLock();

            if (core != null) {
                Logger.logDebug(TAG, "initialize(Application): core not null.");
                return;
            }
            // No listener is passed. When checkContext returns false, this method returns normally
            // without creating a core, and isInitialized() still reports false.
            if (!PreconditionChecker.checkContext(c, (CoreListener) null)) {
                return;
            }

            // The application context is stored rather than the one passed in, so the static field
            // never holds on to an Activity.
            context = c.getApplicationContext();
            core = PushProvisioning.create(context);
        } finally {
            releaseInitLock();
        }
        // Same values as Configuration.versionName() and versionCode(); keep them in step.
        Logger.logDebug(TAG, "%s (%s)", "1.5.1", 130);
    }

    public static boolean isInitialized() {
        return core != null;
    }

    /* package */ static void setCore(PushProvisioning pkgCore) {
        core = pkgCore;
    }

    /**
     * Single gate for every call that needs the core; throws code 101 before initialize and after
     * delete.
     */
    static PushProvisioning requireCore() throws MppException {
        if (core == null) {
            throw new MppException("MeaPushProvisioning is not initialized", MppErrorCode.NOT_INITIALIZED);
        }

        return core;
    }

    /**
     * Synchronous form: it returns the result and declares NetworkOnMainThreadException, so it
     * must run off the UI thread. The listener overload below reports through the callback
     * instead.
     */
    public static List<MppTokenRequestor> getTokenRequestors(List<String> accountRanges) throws MppException,
            NetworkOnMainThreadException {
        // A null list is logged as "null" and passed on unchanged; nothing here rejects it.
        Logger.logDebug(TAG, "getTokenRequestors(accountRanges= %s)",
                        accountRanges != null ? Arrays.toString(accountRanges.toArray()) : "null");
        return MppService.getTokenRequestors(accountRanges);
    }

    public static void getTokenRequestors(List<String> accountRanges, MppGetTokenRequestorsListener listener) {
        Logger.logDebug(TAG, "getTokenRequestors(accountRanges= %s, listener)",
                        accountRanges != null ? Arrays.toString(accountRanges.toArray()) : "null");
        MppService.getTokenRequestors(accountRanges, listener);
    }


    public static List<MppTokenRequestor> getTokenRequestorsWithSecret(List<CardInfo> cards) throws MppException,
            NetworkOnMainThreadException {
        Logger.logDebug(TAG, "getTokenRequestors(cards= %s)",
                        cards != null ? Arrays.toString(cards.toArray()) : "null");
        return MppService.getTokenRequestorsWithSecret(cards);
    }

    public static void getTokenRequestorsWithSecret(List<CardInfo> cards, MppGetTokenRequestorsListener listener) {
        Logger.logDebug(TAG, "getTokenRequestors(cards= %s, listener)",
                        cards != null ? Arrays.toString(cards.toArray()) : "null");
        MppService.getTokenRequestorsWithSecret(cards, listener);
    }

    public static List<MppTokenRequestor> getTokenRequestorsWithEncryptedPan(String encryptedPanData,
                                                                             String encryptedKey,
                                                                             String publicKeyFingerprint,
                                                                             String encryptedIv)
            throws MppException, NetworkOnMainThreadException {
        // Only a fixed text is logged; none of the four encrypted values reach the log.
        Logger.logDebug(TAG, "getTokenRequestorsWithEncryptedPan(encryptedData)");
        return MppService.getTokenRequestorsWithEncryptedPan(encryptedPanData, publicKeyFingerprint, encryptedKey,
                                                              encryptedIv);
    }

    public static void getTokenRequestorsWithEncryptedPan(String encryptedPanData,
                                                          String encryptedKey,
                                                          String publicKeyFingerprint,
                                                          String encryptedIv,
                                                          MppGetTokenRequestorsListener listener) {
        Logger.logDebug(TAG, "getTokenRequestorsWithEncryptedPan(encryptedData, listener)");
        MppService.getTokenRequestorsWithEncryptedPan(encryptedPanData, publicKeyFingerprint, encryptedKey,
                                                       encryptedIv, listener);
    }

    /**
     * The context parameter shadows the static field; the caller's context is the one passed on,
     * not the stored application context.
     */
    public static MppGetTokenizationReceiptResponseData getTokenizationReceipt(String tokenRequestorId,
                                                                               MppCardDataParameters mppCardDataParams,
                                                                               Context context)
            throws MppException, NetworkOnMainThreadException {
        Logger.logDebug(TAG, "getTokenizationReceipt()");
        return MppService.getTokenizationReceipt(tokenRequestorId, mppCardDataParams, context);
    }

    public static void getTokenizationReceipt(String tokenRequestorId,
                                              MppCardDataParameters mppCardDataParams,
                                              Context context,
                                              MppGetTokenizationReceiptListener listener) {
        Logger.logDebug(TAG, "getTokenizationReceipt(Listener)");
        MppService.getTokenizationReceipt(tokenRequestorId, mppCardDataParams, context, listener);
    }

    /**
     * Retrieve tokens for Google Pay.
     *
     * @param pushCardData parameters identifying the card for which tokens should be returned
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param context context
     * @return a response data with tokens
     * @throws MppException in case of failure
     * @throws NetworkOnMainThreadException if the method is called on the main/UI thread
     * @deprecated Use <code>GooglePay.getTokens</code> instead
     */
    @Deprecated
    public static MppGetTokensResponseData getGooglePayTokens(MppCardDataParameters pushCardData,
                                                              String clientId, String clientSecret, Context context)
            throws MppException, NetworkOnMainThreadException {
        Logger.logDebug(TAG, "getGooglePayTokens()");
        // Same call as GooglePay.getTokens. It is static on PushProvisioning, so it works without
        // initialize().
        return PushProvisioning.getTokensSync(WalletType.GOOGLE_PAY, pushCardData, clientId, clientSecret,
                                              context);
    }

    /**
     * Retrieve tokens for Google Pay.
     *
     * @param pushCardData parameters identifying the card for which tokens should be returned
     * @param context context
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param listener MPA Get tokens listener
     * @deprecated Use <code>GooglePay.getTokens</code> instead
     */
    @Deprecated
    public static void getGooglePayTokens(MppCardDataParameters pushCardData, String clientId, String clientSecret,
                                          Context context, MppGetTokensListener listener) {
        Logger.logDebug(TAG, "getGooglePayTokens(Listener)");
        // Same call as the listener form of GooglePay.getTokens.
        PushProvisioning.getTokens(WalletType.GOOGLE_PAY, pushCardData, clientId, clientSecret, context,
                                    listener);
    }

    /**
     * Get personalization data for a token to push to the Google Pay token service.
     *
     * @param pushCardData parameters identifying the card
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param context context
     * @return the tokenization data
     * @throws MppException in case of failure
     * @throws NetworkOnMainThreadException if the method is called on the main/UI thread
     * @deprecated Use <code>GooglePay.getTokenizationData</code> instead
     */
    @Deprecated
    public static MppGetOemTokenizationDataResponseData getGooglePayTokenizationData(
            MppCardDataParameters pushCardData, String clientId, String clientSecret, Context context)
            throws MppException, NetworkOnMainThreadException {
        Logger.logDebug(TAG, "getGooglePayTokenizationData()");
        // Same call as GooglePay.getTokenizationData; no core is required.
        return PushProvisioning.getOemTokenizationDataSync(WalletType.GOOGLE_PAY, pushCardData, clientId,
                                                           clientSecret, context);
    }

    /**
     * Get personalization data for a token to push to the Google Pay token service.
     *
     * @param pushCardData parameters identifying the card
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param context context
     * @param listener MPA Get OEM Tokenization data listener
     * @deprecated Use <code>GooglePay.getTokenizationData</code> instead
     */
    @Deprecated
    public static void getGooglePayTokenizationData(MppCardDataParameters pushCardData,
                                                    String clientId,
                                                    String clientSecret,
                                                    Context context,
                                                    MppGetOemTokenizationDataListener listener) {
        Logger.logDebug(TAG, "getGooglePayTokenizationData(Listener)");
        PushProvisioning.getOemTokenizationData(WalletType.GOOGLE_PAY, pushCardData, clientId,
                                                 clientSecret, context, listener);
    }

    /**
     * Retrieve tokens for Samsung Pay.
     *
     * @param pushCardData parameters identifying the card for which tokens should be returned
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param context context
     * @return a response data with tokens
     * @throws MppException in case of failure
     * @throws NetworkOnMainThreadException if the method is called on the main/UI thread
     * @deprecated Use <code>SamsungPay.getTokens</code> instead
     */
    @Deprecated
    public static MppGetTokensResponseData getSamsungPayTokens(MppCardDataParameters pushCardData,
                                                               String clientId, String clientSecret, Context context)
            throws MppException, NetworkOnMainThreadException {
        Logger.logDebug(TAG, "getSamsungPayTokens()");
        // Same call as SamsungPay.getTokens; only WalletType differs from the Google Pay form.
        return PushProvisioning.getTokensSync(WalletType.SAMSUNG_PAY, pushCardData, clientId, clientSecret,
                                              context);
    }

    /**
     * Retrieve tokens for Samsung Pay.
     *
     * @param pushCardData parameters identifying the card for which tokens should be returned
     * @param context context
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param listener MPA Get tokens listener
     * @deprecated Use <code>SamsungPay.getTokens</code> instead
     */
    @Deprecated
    public static void getSamsungPayTokens(MppCardDataParameters pushCardData, String clientId, String clientSecret,
                                           Context context, MppGetTokensListener listener) {
        Logger.logDebug(TAG, "getSamsungPayTokens(Listener)");
        PushProvisioning.getTokens(WalletType.SAMSUNG_PAY, pushCardData, clientId, clientSecret, context,
                                    listener);
    }

    /**
     * Get personalization data for a token to push to the Samsung Pay token service.
     *
     * @param pushCardData parameters identifying the card
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param context context
     * @return the tokenization data
     * @throws MppException in case of failure
     * @throws NetworkOnMainThreadException if the method is called on the main/UI thread
     * @deprecated Use <code>SamsungPay.getTokenizationData</code> instead
     */
    @Deprecated
    public static MppGetOemTokenizationDataResponseData getSamsungPayTokenizationData(
            MppCardDataParameters pushCardData, String clientId, String clientSecret, Context context)
            throws MppException, NetworkOnMainThreadException {
        Logger.logDebug(TAG, "getSamsungPayTokenizationData()");
        // Same call as SamsungPay.getTokenizationData; no core is required.
        return PushProvisioning.getOemTokenizationDataSync(WalletType.SAMSUNG_PAY, pushCardData, clientId,
                                                           clientSecret, context);
    }

    /**
     * Get personalization data for a token to push to the Samsung Pay token service.
     *
     * @param pushCardData parameters identifying the card
     * @param clientId SDK client id
     * @param clientSecret SDK client secret
     * @param context context
     * @param listener MPA Get OEM Tokenization data listener
     * @deprecated Use <code>SamsungPay.getTokenizationData</code> instead
     */
    @Deprecated
    public static void getSamsungPayTokenizationData(MppCardDataParameters pushCardData,
                                                     String clientId,
                                                     String clientSecret,
                                                     Context context,
                                                     MppGetOemTokenizationDataListener listener) {
        Logger.logDebug(TAG, "getSamsungPayTokenizationData(Listener)");
        PushProvisioning.getOemTokenizationData(WalletType.SAMSUNG_PAY, pushCardData, clientId,
                                                 clientSecret, context, listener);
    }

    /**
     * Synchronous, so it must run off the UI thread. The listener overload below reports through
     * the callback.
     */
    public static MppMediaContent[] getAsset(String assetId) throws MppException, NetworkOnMainThreadException {
        Logger.logDebug(TAG, "getAsset(assetId= %s)", assetId);
        return MppService.getAsset(assetId);
    }

    public static void getAsset(String assetId, MppGetAssetListener listener) {
        Logger.logDebug(TAG, "getAsset(assetId= %s, listener)", assetId);
        MppService.getAsset(assetId, listener);
    }

    /**
     * Redirects the user to the token requestor's mobile application.
     *
     * @param activity The current Activity wishing to initiate the screen redirect.
     * @param mobileAppID Unique identifier of mobile app.
     * @param accountPerReference Unique Id of the account/device.
     * @param pan Token PAN.
     * @param accountPan Account PAN.
     * @param showDetail Should the mobile app show details of the token
     * @param showCVV Should the mobile app show CVV for the token
     * @throws MppException impossible to launch the mobile app.
     */
    public static void sendUserToTokenRequestor(Activity activity,
                                                String mobileAppID, String accountPerReference,
                                                String pan, String accountPan,
                                                Boolean showDetail, Boolean showCVV) throws MppException {
        Logger.logDebug(TAG, "sendUserToTokenRequestor()");
        // Static call, not through requireCore, so it works before initialize(). The Boolean flags
        // may be null and are passed on as given.
        PushProvisioning.sendUserToTokenRequestor(activity, mobileAppID, accountPerReference, pan, accountPan,
                                                   showDetail, showCVV);
    }

    /**
     * Shuts down the SDK core and clears it.
     */
    public static void delete() throws MppException {
        Logger.logDebug(TAG, "delete()");
        // Shutdown runs before the field is cleared. If shutdown throws, the core stays set and
        // delete can be retried. A second delete throws code 101 from requireCore. This method
        // does not take initLock.
        requireCore().shutdown();
        core = null;
    }

    /**
     * Waits up to 15 seconds for the init lock; continues even if it was not acquired.
     */
    private static void tryAcquireInitLock() {
        Logger.logDebug(TAG, "tryAcquireInitLock(): available permits = %s", initLock.availablePermits());
        try {
            if (initLock.tryAcquire(15, TimeUnit.SECONDS)) {
                initLockOwner = Thread.currentThread();
                Logger.logDebug(TAG, "tryAcquireInitLock(): ACQUIRED.");
            }
        } catch (InterruptedException ie) {
            Logger.logException(TAG, ie);
            // Restores the interrupt flag so callers further up still see it. initialize then goes
            // on without the permit.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Releases the init lock if this thread holds it.
     */
    private static void releaseInitLock() {
        // The owner check keeps the semaphore at no more than one permit. After a timed-out
        // tryAcquire another initializer holds the permit, and releasing it would let two
        // initializers in at once.
        if (initLockOwner == Thread.currentThread()) {
            initLockOwner = null;
            initLock.release();
            Logger.logDebug(TAG, "releaseInitLock(): RELEASED.");
        }
    }

    /**
     * Wallet calls for Google Pay. Those through requireCore throw 101 before initialize.
     * getTokens, getTokenizationData, isDefaultPaymentApplication, setAsDefaultPaymentApplication
     * and sendUserToGooglePay are static PushProvisioning calls and never check the core.
     */
    public static class GooglePay {

        private static final String TAG = GooglePay.class.getSimpleName();

        /**
         * billingAddress is the Google tap-and-pay UserAddress type, not MppBillingAddress.
         */
        public static void pushCard(MppCardDataParameters pushCardData,
                                    String tokenRequestorId,
                                    UserAddress billingAddress,
                                    Activity activity,
                                    MppPushCardToGooglePayListener listener) throws MppException {
            Logger.logDebug(TAG, "pushCard()");
            requireCore().pushTokenToGooglePay(pushCardData, tokenRequestorId, billingAddress, activity, listener);
        }

        public static void checkWalletForCardToken(MppCardDataParameters pushCardData,
                                                   GooglePayTokenListener listener) throws MppException {
            Logger.logDebug(TAG, "checkWalletForCardToken()");
            requireCore().checkWalletForCardToken(pushCardData, listener);
        }

        public static void checkWalletForToken(MppPaymentNetwork paymentNetwork,
                                               String tokenId,
                                               GooglePayTokenListener listener) throws MppException {
            Logger.logDebug(TAG, "checkWalletForToken()");
            requireCore().checkWalletForToken(paymentNetwork, tokenId, listener);
        }

        public static void checkWalletForCardSuffix(String cardSuffix,
                                                    GooglePayRegisteredTokensListener listener) throws MppException {
            Logger.logDebug(TAG, "checkWalletForCardSuffix()");
            requireCore().checkWalletForCardSuffix(cardSuffix, listener);
        }

        public static void tokenize(GooglePayTokenInfo tokenInfo, String tokenizedCardId, Activity activity,
                                    GooglePayTokenizeListener listener) throws MppException {
            Logger.logDebug(TAG, "tokenize()");
            requireCore().tokenizeGooglePay(tokenInfo, tokenizedCardId, activity, listener);
        }

        public static void isTokenized(String pan, String cardholderName, MppPaymentNetwork paymentNetwork,
                                       GooglePayIsTokenizedListener listener) throws MppException {
            Logger.logDebug(TAG, "isTokenized()");
            requireCore().isTokenizedGooglePay(pan, cardholderName, paymentNetwork, listener);
        }

        public static void viewToken(String tokenizedCardId,
                                     MppPaymentNetwork paymentNetwork,
                                     GooglePayPendingIntentListener listener) throws MppException {
            Logger.logDebug(TAG, "viewToken()");
            requireCore().viewGooglePayToken(tokenizedCardId, paymentNetwork, listener);
        }

        public static void getRegisteredTokens(GooglePayRegisteredTokensListener listener) throws MppException {
            Logger.logDebug(TAG, "getRegisteredTokens()");
            requireCore().getGooglePayRegisteredTokens(listener);
        }

        public static MppGetTokensResponseData getTokens(MppCardDataParameters pushCardData,
                                                         String clientId,
                                                         String clientSecret,
                                                         Context context)
                throws MppException, NetworkOnMainThreadException {
            Logger.logDebug(TAG, "getTokens()");
            return PushProvisioning.getTokensSync(WalletType.GOOGLE_PAY, pushCardData, clientId,
                                                  clientSecret, context);
        }

        public static void getTokens(MppCardDataParameters pushCardData,
                                     String clientId,
                                     String clientSecret,
                                     Context context,
                                     MppGetTokensListener listener) {
            Logger.logDebug(TAG, "getTokens(Listener)");
            PushProvisioning.getTokens(WalletType.GOOGLE_PAY, pushCardData, clientId, clientSecret,
                                        context, listener);
        }

        public static MppGetOemTokenizationDataResponseData getTokenizationData(
                MppCardDataParameters pushCardData, String clientId, String clientSecret, Context context)
                throws MppException, NetworkOnMainThreadException {
            Logger.logDebug(TAG, "getTokenizationData()");
            return PushProvisioning.getOemTokenizationDataSync(WalletType.GOOGLE_PAY, pushCardData,
                                                               clientId, clientSecret, context);
        }

        public static void getTokenizationData(MppCardDataParameters pushCardData,
                                               String clientId,
                                               String clientSecret,
                                               Context context,
                                               MppGetOemTokenizationDataListener listener) {
            Logger.logDebug(TAG, "getTokenizationData(Listener)");
            PushProvisioning.getOemTokenizationData(WalletType.GOOGLE_PAY, pushCardData, clientId,
                                                     clientSecret, context, listener);
        }

        public static void registerDataChangedListener(GooglePayDataChangedListener listener) throws MppException {
            requireCore().registerDataChangedListener(listener);
        }

        public static void removeDataChangedListener(GooglePayDataChangedListener listener) throws MppException {
            requireCore().removeDataChangedListener(listener);
        }

        public static void requestTokenDeleteDialog(Activity activity,
                                                    GooglePayTokenInfo tokenInfo,
                                                    GooglePayTokenDeleteListener listener)
                throws MppException {
            Logger.logDebug(TAG, "requestTokenDeleteDialog()");
            requireCore().requestTokenDeleteDialog(activity, tokenInfo, listener);
        }

        public static void requestTokenSelectDialog(Activity activity,
                                                    GooglePayTokenInfo tokenInfo,
                                                    GooglePayTokenSelectListener listener)
                throws MppException {
            Logger.logDebug(TAG, "requestTokenSelectDialog()");
            requireCore().requestTokenSelectDialog(activity, tokenInfo, listener);
        }

        /**
         * This method is deprecated and should not be used. {@link #handleOnActivityResult} should be used instead.
         */
        @Deprecated
        public static boolean isPushCardRequestCode(int requestCode) throws MppException {
            Logger.logDebug(TAG, "isPushCardRequestCode()", requestCode);
            return requireCore().isPushCardRequestCode(requestCode);
        }

        /**
         * This method is deprecated and should not be used. {@link #handleOnActivityResult} should be used instead.
         */
        @Deprecated
        public static void handlePushCardOnActivityResult(int requestCode,
                                                          int resultCode,
                                                          Intent data,
                                                          Activity activity) throws MppException {
            Logger.logDebug(TAG, "handlePushCardOnActivityResult()");
            // Same core call as handleOnActivityResult, but the boolean it returns is dropped.
            requireCore().handleOnActivityResult(requestCode, resultCode, data, activity);
        }

        /**
         * Call this method in the onActivityResult() method of your application to allow the SDK to handle the
         * Google Pay result.
         *
         * @param activity Source activity of the request
         */
        public static boolean handleOnActivityResult(int requestCode,
                                                     int resultCode,
                                                     Intent data,
                                                     Activity activity) throws MppException {
            Logger.logDebug(TAG, "handleOnActivityResult()");
            // Returns the core's boolean unchanged; the deprecated handlePushCardOnActivityResult
            // discards it.
            return requireCore().handleOnActivityResult(requestCode, resultCode, data, activity);
        }

        /**
         * Check whether the requesting application is the default for Google Pay
         *
         * @param context Application context
         * @return true if the application is set as default
         * @throws MppException in case of failure
         */
        public static boolean isDefaultPaymentApplication(Context context) throws MppException {
            Logger.logDebug(TAG, "isDefaultPaymentApplication()");
            // Static call, so it works without initialize().
            return PushProvisioning.isDefaultPaymentApplication(context);
        }

        /**
         * Show the dialog to set as default for Google Pay
         *
         * @param activity the current activity
         * @param requestCode request code for the result
         */
        public static void setAsDefaultPaymentApplication(Activity activity, int requestCode) {
            Logger.logDebug(TAG, "setAsDefaultPaymentApplication()");
            PushProvisioning.setAsDefaultPaymentApplication(activity, requestCode);
        }

        public static void sendUserToGooglePay(Activity activity) {
            Logger.logDebug(TAG, "sendUserToGooglePay()");
            PushProvisioning.sendUserToGooglePay(activity);
        }
    }

    /**
     * Wallet calls for Samsung Pay, with the same split as GooglePay: status, activation, push and
     * wallet checks need the core; the default-app and token-data calls do not.
     */
    public static class SamsungPay {

        private static final String TAG = SamsungPay.class.getSimpleName();

        public static void getStatus(SamsungPayStatusListener listener) throws MppException {
            Logger.logDebug(TAG, "getStatus()");
            requireCore().getSamsungPayStatus(listener);
        }

        public static void activate() throws MppException {
            Logger.logDebug(TAG, "activate()");
            requireCore().activateSamsungPay();
        }

        public static void update() throws MppException {
            Logger.logDebug(TAG, "update()");
            requireCore().updateSamsungPay();
        }

        public static void pushCard(MppCardDataParameters pushCardData,
                                    Activity activity,
                                    MppPushCardToSamsungPayListener listener) throws MppException {
            Logger.logDebug(TAG, "pushCard()");
            // Unlike GooglePay.pushCard, no token requestor id or billing address is passed.
            requireCore().pushTokenToSamsungPay(pushCardData, activity, listener);
        }

        public static void checkWalletForToken(String tokenRequestorId,
                                               SamsungPayTokenListener listener) throws MppException {
            Logger.logDebug(TAG, "checkWalletForToken()");
            requireCore().checkSamsungPayWalletForToken(tokenRequestorId, listener);
        }

        public static void checkWalletForCardToken(MppCardDataParameters pushCardData,
                                                   SamsungPayTokenListener listener) throws MppException {
            Logger.logDebug(TAG, "checkWalletForCardToken()");
            requireCore().checkSamsungPayWalletForCardToken(pushCardData, listener);
        }

        public static void getRegisteredTokens(SamsungPayRegisteredTokensListener listener) throws MppException {
            Logger.logDebug(TAG, "getRegisteredTokens()");
            requireCore().getSamsungPayRegisteredTokens(listener);
        }

        public static void checkWalletForCardSuffix(String lastFourDigits,
                                                    SamsungPayTokenInfoListListener listener) throws MppException {
            Logger.logDebug(TAG, "checkWalletForCardSuffix()");
            // The listener type differs from getRegisteredTokens, which uses
            // SamsungPayRegisteredTokensListener.
            requireCore().checkSamsungPayWalletForCardSuffix(lastFourDigits, listener);
        }

        public static boolean isDefaultPaymentApplication(Context context) throws MppException {
            Logger.logDebug(TAG, "isDefaultPaymentApplication()");
            return PushProvisioning.isSamsungPayDefaultPaymentApplication(context);
        }

        public static void setAsDefaultPaymentApplication(Activity activity, int requestCode) {
            Logger.logDebug(TAG, "setAsDefaultPaymentApplication()");
            PushProvisioning.setSamsungPayAsDefaultPaymentApplication(activity, requestCode);
        }

        public static MppGetTokensResponseData getTokens(MppCardDataParameters pushCardData,
                                                         String clientId,
                                                         String clientSecret,
                                                         Context context)
                throws MppException, NetworkOnMainThreadException {
            Logger.logDebug(TAG, "getTokens()");
            return PushProvisioning.getTokensSync(WalletType.SAMSUNG_PAY, pushCardData, clientId,
                                                  clientSecret, context);
        }

        public static void getTokens(MppCardDataParameters pushCardData,
                                     String clientId,
                                     String clientSecret,
                                     Context context,
                                     MppGetTokensListener listener) {
            Logger.logDebug(TAG, "getTokens(Listener)");
            PushProvisioning.getTokens(WalletType.SAMSUNG_PAY, pushCardData, clientId, clientSecret,
                                        context, listener);
        }

        public static MppGetOemTokenizationDataResponseData getTokenizationData(
                MppCardDataParameters pushCardData, String clientId, String clientSecret, Context context)
                throws MppException, NetworkOnMainThreadException {
            Logger.logDebug(TAG, "getTokenizationData()");
            return PushProvisioning.getOemTokenizationDataSync(WalletType.SAMSUNG_PAY, pushCardData,
                                                               clientId, clientSecret, context);
        }

        public static void getTokenizationData(MppCardDataParameters pushCardData,
                                               String clientId,
                                               String clientSecret,
                                               Context context,
                                               MppGetOemTokenizationDataListener listener) {
            Logger.logDebug(TAG, "getTokenizationData(Listener)");
            PushProvisioning.getOemTokenizationData(WalletType.SAMSUNG_PAY, pushCardData, clientId,
                                                     clientSecret, context, listener);
        }
    }

    /**
     * Declares no TAG of its own, so its debug lines are logged under the outer
     * MeaPushProvisioning TAG.
     */
    public static class IssuerPay {

        /**
         * Pushes a card to the issuer's application.
         *
         * @param activity The current Activity wishing to initiate the screen redirect.
         * @param pan Token PAN.
         * @param accountPan Account PAN.
         * @param expiry Token Expiry.
         * @throws MppException impossible to launch the mobile app.
         */
        public static void pushCard(Activity activity, String pan, String accountPan, String expiry)
                throws MppException {
            Logger.logDebug(TAG, "pushCard()");
            requireCore().pushCardToIssuerPay(activity, pan, accountPan, expiry);
        }

        /**
         * Pushes a card to the issuer's application.
         *
         * @param activity The current Activity wishing to initiate the screen redirect.
         * @throws MppException impossible to launch the mobile app.
         */
        public static void pushCard(Activity activity,
                                    String walletId,
                                    String cardId,
                                    String pan,
                                    String accountPan,
                                    String expiry) throws MppException {
            Logger.logDebug(TAG, "pushCard()");
            // Routed to a different core method than the four-argument pushCard, which passes no
            // walletId or cardId.
            requireCore().pushCardToIssuerPayWithCard(activity, walletId, cardId, pan, accountPan, expiry);
        }

        public static boolean isPushAvailable() throws MppException {
            Logger.logDebug(TAG, "isPushAvailable()");
            return requireCore().isIssuerPayPushAvailable();
        }

        public static List<ResolveInfo> getPushApps() throws MppException {
            Logger.logDebug(TAG, "getPushApps()");
            return requireCore().getIssuerPayPushApps();
        }

        public static int getPushAppsCount() throws MppException {
            Logger.logDebug(TAG, "getPushAppsCount()");
            // Runs the same lookup as getPushApps and keeps only the size, so calling both repeats
            // the lookup.
            return requireCore().getIssuerPayPushApps().size();
        }

        public static List<IssuerPayTokenInfo> getRegisteredTokens(String tokenRequestorId) throws MppException {
            Logger.logDebug(TAG, "getRegisteredTokens()");
            return requireCore().getIssuerPayRegisteredTokens(tokenRequestorId);
        }
    }

    /**
     * Fixed build constants plus the client config entry points. None of these go through
     * requireCore, so all of them work before initialize().
     */
    public static class Configuration {

        private static final String TAG = Configuration.class.getSimpleName();

        public static int versionCode() {
            Logger.logDebug(TAG, "versionCode()");
            // Matches the 130 logged by initialize and the suffix of versionName,
            // "mpp-prod-1.5.1-130", which also carries the 1.5.1 logged there.
            return 130;
        }

        public static String versionName() {
            Logger.logDebug(TAG, "versionName()");
            return "mpp-prod-1.5.1-130";
        }

        public static String buildType() {
            Logger.logDebug(TAG, "buildType()");
            return "debug";
        }

        /**
         * Delegates to ConfigLoader; failures surface as MppException from this call.
         */
        public static void loadConfig(String configJson) throws MppException {
            Logger.logDebug(TAG, "loadConfig()");
            ConfigLoader.loadClientConfig(configJson);
        }

        public static String hash() {
            Logger.logDebug(TAG, "hash()");
            return ConfigLoader.getConfigHash();
        }
    }
}
