/*
 * Wraps the Samsung Pay SDK for status checks, activation, updates, card pushes and token lookups.
 * Every operation first builds a fresh SamsungPay or CardManager from getPartnerInfo, which throws
 * MppException synchronously when no service ID is configured. After that point, all results
 * arrive asynchronously through the caller's listener. Pushing a card is a chain: wallet info,
 * then OEM tokenization data from MppService, then CardManager.addCard. Token checks fetch the
 * full card list once and match it against token reference ids. The only instance state is the
 * context and a service-params bundle that is built once and shared by every PartnerInfo.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SamsungPayManager {
    private static final String TAG = "SamsungPayManager";
    /**
     * These are the wallet-info keys requested from Samsung Pay; getTokenizationDataAndPush later
     * reads deviceId and walletUserId from the returned bundle.
     */
    private static final ArrayList<String> WALLET_INFO_KEYS = new ArrayList<String>() {{
        add("walletDMId");
        add("deviceId");
        add("walletUserId");
    }};

    private final Context context;
    /**
     * Built once in the constructor, this bundle marks the partner service type as APP2APP. It is
     * reused by every PartnerInfo this instance creates.
     */
    private final Bundle serviceParams;

    public SamsungPayManager(Context applicationContext) {
        this.context = applicationContext;

        serviceParams = new Bundle();
        serviceParams.putString(
                "PartnerServiceType",
                SpaySdk.ServiceType.APP2APP.toString());
    }

    /**
     * Checks Samsung Pay's status.
     *
     * @param listener listener used for receiving the response
     * @throws MppException if the Samsung Service ID is missing
     */
    void getStatus(final SamsungPayStatusListener listener) throws MppException {
        Logger.logDebug(TAG, "getStatus()");

        SamsungPay samsungPay = new SamsungPay(context, getPartnerInfo());
        StatusListener statusListener = new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle) {
                Logger.logDebug(
                        TAG,
                        "getSamsungPayStatus(): onSuccess() status=" + status + " " + bundle);

                // Each SDK status becomes a SamsungPayStatus delivered through onSuccess,
                // including not-ready and not-supported states. For example, SPAY_NOT_READY with
                // reason ERROR_SPAY_SETUP_NOT_COMPLETED gives SAMSUNG_PAY_SETUP_NOT_COMPLETED, and
                // any other reason gives SAMSUNG_PAY_NOT_READY.
                switch (status) {
                    // ready
                    case SpaySdk.SPAY_READY:
                        listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_READY);
                        break;

                    // not ready, the reason is in the bundle
                    case SpaySdk.SPAY_NOT_READY:
                        int errorCode = bundle.getInt(SpaySdk.EXTRA_ERROR_REASON);
                        if (SpaySdk.ERROR_SPAY_SETUP_NOT_COMPLETED == errorCode) {
                            listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_SETUP_NOT_COMPLETED);
                        } else if (SpaySdk.ERROR_SPAY_APP_NEED_TO_UPDATE == errorCode) {
                            listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_APP_NEED_TO_UPDATE);
                        } else {
                            listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_NOT_READY);
                        }
                        break;

                    // not supported
                    case SpaySdk.SPAY_NOT_SUPPORTED:
                        listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_NOT_SUPPORTED);
                        break;

                    default:
                        listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_UNEXPECTED_STATUS);
                }
            }

            @Override
            public void onFail(int errorCode, Bundle bundle) {
                Logger.logDebug(
                        TAG,
                        "getSamsungPayStatus(): onFail() errorCode=" + errorCode + " " + bundle);

                // The SDK error code survives only in the message text; the MppErrorCode is always
                // SAMSUNG_PAY_ERROR.
                listener.onFailure(new DefaultMppError(
                        MppErrorCode.SAMSUNG_PAY_ERROR,
                        "errorCode=" + errorCode));
            }
        };

        // This returns immediately, and the outcome is reported later through statusListener.
        samsungPay.getSamsungPayStatus(statusListener);
    }

    /**
     * Performs activation of Samsung Pay.
     *
     * @throws MppException if the Samsung Service ID is missing
     */
    void activate() throws MppException {
        Logger.logDebug(TAG, "activate()");

        SamsungPay samsungPay = new SamsungPay(context, getPartnerInfo());
        // No result or callback is reported back to the caller from this call.
        samsungPay.activateSamsungPay();
    }

    /**
     * Forwards Samsung Pay to update page in case of an update.
     *
     * @throws MppException if the Samsung Service ID is missing
     */
    void update() throws MppException {
        Logger.logDebug(TAG, "update()");

        SamsungPay samsungPay = new SamsungPay(context, getPartnerInfo());
        samsungPay.goToUpdatePage();
    }

    /**
     * Pushes a token to Samsung Pay.
     *
     * @param parameters     payment parameters
     * @param activity       activity used when retrieving tokenization data
     * @param pushCardToSamsungPayListener listener used for receiving the response
     * @throws MppException if the Samsung Service ID is missing
     */
    void pushTokenToSamsungPay(
            final MppCardDataParameters parameters,
            final Activity activity,
            final MppPushCardToSamsungPayListener pushCardToSamsungPayListener) throws MppException {
        Logger.logDebug(TAG, "pushTokenToSamsungPay()");

        // Kept final so that the same PartnerInfo can be captured by the nested callbacks and
        // reused for the CardManager in addCardToSamsungPay.
        final PartnerInfo partnerInfo = getPartnerInfo();
        SamsungPay samsungPay = new SamsungPay(context, partnerInfo);
        StatusListener statusListener = new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle) {
                Logger.logDebug(TAG, "getWalletInfo(): onSuccess()");
                // The status value is not examined; only a non-null wallet bundle lets the push
                // chain continue.
                if (bundle != null) {
                    getTokenizationDataAndPush(
                            bundle,
                            parameters,
                            activity,
                            partnerInfo,
                            pushCardToSamsungPayListener);
                } else {
                    pushCardToSamsungPayListener.onFailure(new DefaultMppError(
                            MppErrorCode.SAMSUNG_PAY_WALLET_ERROR,
                            "Missing wallet data"));
                }
            }

            @Override
            public void onFail(int errorCode, Bundle bundle) {
                Logger.logDebug(TAG, "getWalletInfo(): onFail(): errorCode=" + errorCode);
                pushCardToSamsungPayListener.onFailure(
                        new DefaultMppError(
                                MppErrorCode.SAMSUNG_PAY_WALLET_ERROR,
                                "errorCode=" + errorCode));
            }
        };

        // This is the first step of the push chain; the remaining steps run from
        // statusListener.onSuccess.
        samsungPay.getWalletInfo(WALLET_INFO_KEYS, statusListener);
    }

    /**
     * Verifies if the tokens of a card are stored in Samsung Pay.
     *
     * @param parameters payment parameters
     * @param listener   listener used for receiving the response
     * @throws MppException if the Samsung Service ID is missing
     */
    void checkForCardToken(final MppCardDataParameters parameters,
                           final SamsungPayTokenListener listener) throws MppException {
        Logger.logDebug(TAG, "checkForCardToken()");

        // The CardManager is created before the MppService request, so a missing service ID throws
        // here before any token lookup starts. It is then captured for the card-list fetch in
        // checkTokens.
        final CardManager cardManager = new CardManager(context, getPartnerInfo());
        MppService.getTokens(
                WalletType.SAMSUNG_PAY,
                parameters,
                null,
                null,
                context,
                new MppGetTokensListener() {
                    @Override
                    public void onSuccess(MppPaymentNetwork paymentNetwork, String accountSuffix, List<String> tokenReferenceIds) {
                        Logger.logDebug(TAG, "getTokens(): onSuccess()");
                        // Each returned token reference id produces its own callback on listener,
                        // so a card with three tokens can trigger three onSuccess/onFailure calls.
                        checkTokens(tokenReferenceIds, cardManager, listener);
                    }

                    @Override
                    public void onFailure(MppError result) {
                        Logger.logDebug(TAG, "getTokens(): onFailure() error=" + result.getCode() + " " + result.getMessage());
                        listener.onFailure(result);
                    }
                });
    }

    /**
     * Verifies if a specific token is stored in Samsung Pay.
     *
     * @param tokenReferenceId tokenReferenceId of the token to check for
     * @param listener         listener used for receiving the response
     * @throws MppException if the Samsung Service ID is missing
     */
    void checkForToken(final String tokenReferenceId, final SamsungPayTokenListener listener) throws MppException {
        Logger.logDebug(TAG, "checkForToken()");

        final CardManager cardManager = new CardManager(context, getPartnerInfo());
        // The single id is wrapped in a list so that this method shares the multi-token path and
        // yields exactly one callback.
        checkTokens(Collections.singletonList(tokenReferenceId), cardManager, listener);
    }

    /**
     * Retrieve a list of the stored tokens.
     *
     * @param listener listener used for receiving the response
     * @throws MppException if the Samsung Service ID is missing
     */
    void getRegisteredTokens(final SamsungPayRegisteredTokensListener listener) throws MppException {
        Logger.logDebug(TAG, "getRegisteredTokens()");

        CardManager cardManager = new CardManager(context, getPartnerInfo());
        getAllCards(cardManager, listener);
    }

    /**
     * Matches the cards' "last4Fpan" against cardSuffix with exact string equality. Cards without
     * an info bundle or without that key are skipped, and no match gives an empty list rather than
     * a failure. For example, suffix "1234" against cards ending "1234" and "5678" returns one
     * SamsungPayTokenInfo.
     */
    public void checkWalletForCardSuffix(final String cardSuffix, final SamsungPayTokenInfoListListener listener) throws MppException {
        Logger.logDebug(TAG, "checkWalletForCardSuffix()");

        getRegisteredTokens(new SamsungPayRegisteredTokensListener() {
            @Override
            public void onSuccess(List<Card> cards) {
                Logger.logDebug(TAG, "checkWalletForCardSuffix(): onSuccess()");

                List<SamsungPayTokenInfo> tokens = new ArrayList<>();
                for (Card card : cards) {
                    Bundle cardBundle = card.getCardInfo();
                    if (cardBundle != null) {
                        String last4Fpan = cardBundle.getString("last4Fpan");
                        if (last4Fpan != null && last4Fpan.equals(cardSuffix)) {
                            // Here the token id is the Samsung Pay card id of the matching card.
                            SamsungPayTokenInfo token = new SamsungPayTokenInfo(
                                    card.getCardId(),
                                    SamsungPayTokenState.fromCardStatus(card.getCardStatus()),
                                    MppPaymentNetwork.getPaymentNetwork(card.getCardBrand()),
                                    isDefaultCard(card));

                            tokens.add(token);
                        }
                    }
                }

                listener.onSuccess(tokens);
            }

            @Override
            public void onFailure(MppError error) {
                Logger.logDebug(TAG, "checkWalletForCardSuffix(): onFailure(%d)", error.getCode());
                listener.onFailure(error);
            }
        });
    }

    /**
     * Adapts the SDK's GetCardListener to SamsungPayRegisteredTokensListener. On failure the SDK
     * error code is only logged, and the caller gets a fixed SAMSUNG_PAY_ERROR.
     */
    private void getAllCards(final CardManager cardManager, final SamsungPayRegisteredTokensListener listener) {
        GetCardListener getCardListener = new GetCardListener() {
            @Override
            public void onSuccess(List<Card> cardList) {
                Logger.logDebug(TAG, "getAllCards(): onSuccess() cardCount=" + cardList.size());
                listener.onSuccess(cardList);
            }

            @Override
            public void onFail(int errorCode, Bundle bundle) {
                Logger.logDebug(TAG, "getAllCards(): onFail() errorCode=" + errorCode);
                listener.onFailure(new DefaultMppError(MppErrorCode.SAMSUNG_PAY_ERROR, "Getting card list failed"));
            }
        };

        // No filter bundle is passed to the SDK here.
        cardManager.getAllCards(null, getCardListener);
    }

    /**
     * Fetches the card list once and then looks up each id against it. Each id yields exactly one
     * onSuccess or onFailure, an empty id list yields no callback at all, and a failed card fetch
     * yields a single onFailure.
     */
    private void checkTokens(
            final List<String> tokenReferenceIds,
            final CardManager cardManager,
            final SamsungPayTokenListener listener) {
        Logger.logDebug(TAG, "checkForToken()");

        getAllCards(cardManager, new SamsungPayRegisteredTokensListener() {
            @Override
            public void onSuccess(List<Card> cardList) {
                for(final String tokenId : tokenReferenceIds) {
                    findToken(tokenId, cardList, listener);
                }
            }

            @Override
            public void onFailure(MppError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * This is a linear search by card id, and the first card whose id equals tokenReferenceId
     * wins. For example, with id "A" and cards ["B", "A"], onSuccess fires for the second card.
     */
    private void findToken(
            final String tokenReferenceId,
            final List<Card> cardList,
            final SamsungPayTokenListener listener) {
        Logger.logDebug(TAG, "findToken()");

        for (Card card : cardList) {
            if (tokenReferenceId.equals(card.getCardId())) {
                listener.onSuccess(new SamsungPayTokenInfo(
                        tokenReferenceId,
                        SamsungPayTokenState.fromCardStatus(card.getCardStatus()),
                        MppPaymentNetwork.getPaymentNetwork(card.getCardBrand()),
                        isDefaultCard(card)));
                // Returning here prevents the not-found failure below from also firing for the
                // same id.
                return;
            }
        }

        listener.onFailure(new DefaultMppError(MppErrorCode.SAMSUNG_PAY_TOKEN_NOT_FOUND, "Token not found"));
    }

    /**
     * Reads the "defaultCard" flag from the card info; a missing bundle or a missing key both
     * count as false.
     */
    private boolean isDefaultCard(final Card card) {
        Bundle bundle = card.getCardInfo();
        if (bundle != null) {
            return bundle.getBoolean("defaultCard", false);
        }

        return false;
    }

    private void getTokenizationDataAndPush(
            final Bundle walletInfoBundle,
            final MppCardDataParameters parameters,
            final Activity activity,
            final PartnerInfo partnerInfo,
            final MppPushCardToSamsungPayListener listener) {
        Logger.logDebug(TAG, "getTokenizationDataAndPush()");

        // Bundle.getString returns null for an absent key, so a missing deviceId or walletUserId
        // is forwarded to MppService as null.
        String deviceId = walletInfoBundle.getString("deviceId");
        String walletUserId = walletInfoBundle.getString("walletUserId");

        final MppGetOemTokenizationDataListener getOemTokenizationDataListener =
                new MppGetOemTokenizationDataListener() {
                    @Override
                    public void onSuccess(
                            final String oemTokenData,
                            final String lastFourDigits,
                            final MppPaymentNetwork paymentNetwork,
                            final MppBillingAddress billingAddress,
                            final List<String> tokenIds) {
                        Logger.logDebug(TAG, "getOemTokenizationData(): onSuccess()");
                        // Passes the opaque token payload, suffix and network from MppService on
                        // to the final push step.
                        addCardToSamsungPay(
                                oemTokenData,
                                lastFourDigits,
                                paymentNetwork,
                                partnerInfo,
                                listener);
                    }

                    @Override
                    public void onFailure(MppError error) {
                        Logger.logDebug(TAG, "getOemTokenizationData(): onFailure()");
                        listener.onFailure(error);
                    }
                };

        MppService.getOemTokenizationData(
                WalletType.SAMSUNG_PAY,
                parameters,
                walletUserId,
                deviceId,
                activity,
                getOemTokenizationDataListener);
    }

    private void addCardToSamsungPay(
            String oemTokenData,
            final String lastFourDigits,
            final MppPaymentNetwork paymentNetwork,
            PartnerInfo partnerInfo,
            final MppPushCardToSamsungPayListener listener) {
        Logger.logDebug(TAG, "addCardToSamsungPay()");

        // The tokenization data goes under "provisionPayload". AddCardInfo combines the "PAYMENT"
        // card type with the provider name that the payment network supplies.
        Bundle bundle = new Bundle();
        bundle.putString("provisionPayload", oemTokenData);
        AddCardInfo addCardInfo = new AddCardInfo(
                "PAYMENT",
                paymentNetwork.getSamsungPayTokenProvider(),
                bundle);

        CardManager cardManager = new CardManager(context, partnerInfo);
        AddCardListener addCardListener = new AddCardListener() {
            @Override
            public void onSuccess(int status, Card card) {
                Logger.logDebug(TAG, "cardManager.addCard(): onSuccess()");
                // Reports the new Samsung Pay card id together with the last four digits and network
                // from the tokenization step.
                listener.onSuccess(card.getCardId(), lastFourDigits, paymentNetwork);
            }

            @Override
            public void onFail(int errorCode, Bundle bundle) {
                Logger.logDebug(TAG, "cardManager.addCard(): onFail() errorCode=" + errorCode);
                listener.onFailure(
                        new DefaultMppError(
                                MppErrorCode.SAMSUNG_PAY_PUSH_ERROR,
                                "errorCode=" + errorCode));
            }

            @Override
            public void onProgress(int progress, int total, Bundle bundle) {
                // Progress updates are only logged and are not forwarded to the caller's listener.
                Logger.logDebug(TAG, "cardManager.addCard(): onProgress() : " + progress + " / " + total);
            }
        };

        cardManager.addCard(addCardInfo, addCardListener);
    }

    /**
     * Reads the service ID from the client config on every call. A null or empty ID throws the
     * MppException that every public operation declares; otherwise a new PartnerInfo is built
     * around the shared serviceParams.
     */
    private PartnerInfo getPartnerInfo() throws MppException {
        String serviceId = ConfigLoader.getClientConfig().getServiceConfig().getSamsungPayServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            throw new MppException("Missing Samsung Service ID (SID)", MppErrorCode.SAMSUNG_PAY_ERROR);
        }

        return new PartnerInfo(serviceId, serviceParams);
    }

    /**
     * Returns whether Samsung Pay's HCE service component is the device's default NFC payment
     * service.
     */
    static boolean isDefaultPaymentApplication(final Context context) {
        Logger.logDebug(TAG, "isDefaultPaymentApplication()");

        final ComponentName samsungPayComponent = new ComponentName(
                "com.samsung.android.spayfw", "com.samsung.android.spayfw.core.hce.SPayHCEService");

        return NfcUtils.isDefaultPaymentService(context, samsungPayComponent);
    }

    /**
     * Without the HCE feature, this returns after logging and nothing is shown. Otherwise it asks
     * the system to make Samsung Pay's HCE service the default payment service. The user's answer
     * comes back to the activity's onActivityResult under the given token as the request code.
     */
    static void setAsDefaultPaymentApplication(final Activity activity, final int token) {
        Logger.logDebug(TAG, "setAsDefaultPaymentApplication()");

        if (!NfcUtils.hasHceFeature(activity)) {
            Logger.logWarning(TAG, "setAsDefaultPaymentApplication(): HCE feature is not available.");
            return;
        }
        // The action string and the "category"/"component" extras match Android's CardEmulation
        // ACTION_CHANGE_DEFAULT, EXTRA_CATEGORY and EXTRA_SERVICE_COMPONENT; the category
        // "payment" selects the payment service category.
        Intent selector = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
        selector.putExtra("category", "payment");
        selector.putExtra(
                "component",
                new ComponentName("com.samsung.android.spayfw",
                        "com.samsung.android.spayfw.core.hce.SPayHCEService"));

        activity.startActivityForResult(selector, token);
    }
}
