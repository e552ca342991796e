/*
 * Static entry points for provisioning calls: token requestor lookups, tokenization receipts,
 * token checks, OEM tokenization data and asset fetches. Each operation comes in two forms that
 * build the same request object. The listener form calls executeAsync and reports through the
 * listener. The blocking form passes a null listener, calls execute, and turns an error into an
 * MppException with the error's message and code. The card data type, and where used the wallet
 * type, pick the endpoint and the body class. A combination with no match is reported as incorrect
 * input.
 */
package com.sybetra.mpp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sybetra.mpp.MppCardDataParameters.CardDataType;

import java.util.List;

class MppService {

    private static final String logTag = MppService.class.getSimpleName();
    /**
     * One Gson instance, created once, is handed to every request built here for writing bodies
     * and parsing replies.
     */
    private static final Gson gson = new Gson();

    /**
     * Listener form: there are no input checks here, and the request's outcome is delivered to the
     * listener after executeAsync.
     */
    static void getTokenRequestors(List<String> consumerAccountRanges, final MppGetTokenRequestorsListener listener) {
        Logger.logDebug(logTag, "getTokenRequestors(listener)");
        new GetTokenRequestorsByAccountRangesRequest(consumerAccountRanges, gson, listener).executeAsync();
    }

    /**
     * Blocking form: an error becomes an MppException with the error's message and code. A
     * successful result with no data returns null, not an empty list.
     */
    static List<MppTokenRequestor> getTokenRequestors(List<String> consumerAccountRanges) throws MppException {
        Logger.logDebug(logTag, "getTokenRequestors()");

        // No listener is passed, because the result is read from execute instead.
        final GetTokenRequestorsByAccountRangesRequest request = new GetTokenRequestorsByAccountRangesRequest(consumerAccountRanges, gson, null);
        MppResult<TokenRequestorsValidator, MppError> result = request.execute();

        // An error wins even when data is also set, because hasError is checked first.
        if (result.hasError()) {
            throw new MppException(result.getError().getMessage(), result.getError().getCode());
        }
        if (result.getData() != null) {
            return result.getData().getTokenRequestors();
        }
        return null;
    }

    /**
     * Same flow as getTokenRequestors, but it looks up requestors from card info rather than
     * account ranges, through GetTokenRequestorsRequest.
     */
    static void getTokenRequestorsWithSecret(List<CardInfo> cardInfo, final MppGetTokenRequestorsListener listener) {
        Logger.logDebug(logTag, "getTokenRequestorsWithSecret(listener)");

        final GetTokenRequestorsRequest request = new GetTokenRequestorsRequest(cardInfo, gson, listener);
        request.executeAsync();
    }

    /**
     * Returns null when the request succeeds without data, and rethrows an error as MppException.
     */
    static List<MppTokenRequestor> getTokenRequestorsWithSecret(List<CardInfo> cardInfo) throws MppException {
        Logger.logDebug(logTag, "getTokenRequestorsWithSecret()");

        final GetTokenRequestorsRequest request = new GetTokenRequestorsRequest(cardInfo, gson, null);
        MppResult<TokenRequestorsResponse, MppError> result = request.execute();

        if (result.hasError()) {
            throw new MppException(result.getError().getMessage(), result.getError().getCode());
        }
        if (result.getData() != null) {
            return result.getData().getTokenRequestors();
        }
        return null;
    }

    /**
     * The encrypted PAN, key fingerprint, encrypted key and IV are passed to the request without
     * any checks here.
     */
    static void getTokenRequestorsWithEncryptedPan(String encryptedPan, String publicPanKeyFingerprint, String encryptedKey, String iv, final MppGetTokenRequestorsListener listener) {
        Logger.logDebug(logTag, "getTokenRequestorsWithEncryptedPan(listener)");

        final GetTokenRequestorsWithEncryptedPanRequest request = new GetTokenRequestorsWithEncryptedPanRequest(encryptedPan, publicPanKeyFingerprint, encryptedKey, iv, gson, listener);

        request.executeAsync();
    }

    /**
     * The result type is TokenRequestorList, unlike the other two lookups, but errors and missing
     * data are handled the same way.
     */
    static List<MppTokenRequestor> getTokenRequestorsWithEncryptedPan(String encryptedPan, String publicPanKeyFingerprint, String encryptedKey, String iv) throws MppException {
        Logger.logDebug(logTag, "getTokenRequestorsWithEncryptedPan()");

        final GetTokenRequestorsWithEncryptedPanRequest request = new GetTokenRequestorsWithEncryptedPanRequest(encryptedPan, publicPanKeyFingerprint, encryptedKey, iv, gson, null);
        MppResult<TokenRequestorList, MppError> result = request.execute();

        if (result.hasError()) {
            throw new MppException(result.getError().getMessage(), result.getError().getCode());
        }
        if (result.getData() != null) {
            return result.getData().getTokenRequestors();
        }
        return null;
    }

    /**
     * Checks run in order: null card data, then an unsupported card type (null command), then
     * missing request data. Each failure goes to the listener as incorrect input, and no request
     * is made.
     */
    static void getTokenizationReceipt(String tokenRequestorId, MppCardDataParameters cardData, Context context, final MppGetTokenizationReceiptListener listener) {
        Logger.logDebug(logTag, "getTokenizationReceipt(listener)");

        if (cardData == null) {
            ErrorNotifier.notifyErrorCode(listener, MppErrorCode.INCORRECT_INPUT_DATA);
            return;
        }

        // Both helpers branch on the same card type, so an unsupported type gives a null command
        // and null data together. The command check reports it first.
        RequestCommand command = createTokenizationCommand(cardData);
        MppRequestData<MppError> data = createTokenizationRequestData(tokenRequestorId, cardData, context);

        if (command == null) {
            ErrorNotifier.notifyError(listener, MppErrorCode.INCORRECT_INPUT_DATA, "Request command is null.");
            return;
        } else if (data == null) {
            ErrorNotifier.notifyError(listener, MppErrorCode.INCORRECT_INPUT_DATA, "Request data is null.");
            return;
        }

        // The command, body and listener all go to TokenizationReceiptRequest, and this method
        // returns nothing itself.
        new TokenizationReceiptRequest(command, data, gson, listener).executeAsync();
    }

    /**
     * Throwing form of the same checks. After the error check it returns getData directly, which
     * may be null.
     */
    static MppGetTokenizationReceiptResponseData getTokenizationReceipt(String tokenRequestorId, MppCardDataParameters cardData, Context context) throws MppException {
        Logger.logDebug(logTag, "getTokenizationReceipt()");

        if (cardData == null) {
            throw new MppException("Card data object is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        RequestCommand command = createTokenizationCommand(cardData);
        MppRequestData<MppError> data = createTokenizationRequestData(tokenRequestorId, cardData, context);

        if (command == null) {
            throw new MppException("Request command is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        } else if (data == null) {
            throw new MppException("Request data is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        TokenizationReceiptRequest request = new TokenizationReceiptRequest(command, data, gson, null);
        MppResult<MppGetTokenizationReceiptResponseData, MppError> result = request.execute();

        if (result.hasError()) {
            throw new MppException(result.getError().getMessage(), result.getError().getCode());
        } else {
            return result.getData();
        }

    }

    /**
     * SECRET maps to the receipt-with-secret endpoint and ENCRYPTED_PAN to the encrypted-PAN
     * endpoint; any other type, null included, gives null. equals is called on the constant, so a
     * null type does not throw here.
     */
    private static RequestCommand createTokenizationCommand(MppCardDataParameters cardData) {
        if (CardDataType.SECRET.equals(cardData.getType())) {
            return EndpointPaths.RECEIPT_WITH_SECRET;
        } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
            return EndpointPaths.RECEIPT_WITH_ENCRYPTED_PAN;
        }
        return null;
    }

    /**
     * The payment app instance id is read from the context before the type check, so it is fetched
     * even for an unsupported type. The token requestor id goes into the body along with the card
     * fields.
     */
    private static MppRequestData<MppError> createTokenizationRequestData(String tokenRequestorId, MppCardDataParameters cardData, Context context) {
        final String appInstanceId = PushProvisioning.getPaymentAppInstanceId(context);

        if (CardDataType.SECRET.equals(cardData.getType())) {
            return new CardSecretTokenizationRequestData(cardData.getCardId(), cardData.getCardSecret(), tokenRequestorId, appInstanceId);
        } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
            return new EncryptedPanTokenizationRequestData(cardData.getEncryptedCardData(), cardData.getPublicKeyFingerprint(), cardData.getEncryptedKey(),
                    cardData.getInitialVector(), tokenRequestorId, appInstanceId);
        }
        return null;
    }

    /**
     * The command is resolved before the body is built, so an unsupported wallet or card type is
     * reported without reading the app instance id. Failures here call listener.onFailure directly
     * rather than going through ErrorNotifier.
     */
    static void getTokens(final WalletType walletType, MppCardDataParameters cardData, String walletId, String deviceId,
                           Context context, final MppGetTokensListener listener) {
        Logger.logDebug(logTag, "getTokens(listener): oemPay= %s", walletType);

        final RequestCommand command = createTokensCommand(walletType, cardData);
        if (command == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Request command is null."));
            return;
        }
        final MppRequestData<MppError> data = createTokensRequestData(cardData, walletId, deviceId, context);
        if (data == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Request data is null."));
            return;
        }

        // The chosen check endpoint and body go to GetTokensRequest, whose outcome reaches the
        // listener.
        new GetTokensRequest(command, data, gson, listener).executeAsync();
    }

    /**
     * Blocking form: the wallet type and card type pick the check endpoint. Errors become
     * MppException, and otherwise the parsed data, possibly null, is returned.
     */
    static MppGetTokensResponseData getTokens(final WalletType walletType, MppCardDataParameters cardData, String walletId, String deviceId,
                                               Context context) throws MppException {
        Logger.logDebug(logTag, "getTokens(): oemPay= %s", walletType);

        final RequestCommand command = createTokensCommand(walletType, cardData);
        if (command == null) {
            throw new MppException("Request command is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final MppRequestData<MppError> data = createTokensRequestData(cardData, walletId, deviceId, context);
        if (data == null) {
            throw new MppException("Request data is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final GetTokensRequest request = new GetTokensRequest(command, data, gson, null);
        MppResult<MppGetTokensResponseData, MppError> result = request.execute();

        if (result.hasError()) {
            throw new MppException(result.getError().getMessage(), result.getError().getCode());
        }
        return result.getData();
    }

    /**
     * Same structure as the listener form of getTokens, but it uses the OEM tokenization endpoints
     * and body types.
     */
    static void getOemTokenizationData(final WalletType walletType, MppCardDataParameters cardData, String walletId, String deviceId,
                                        Context context, final MppGetOemTokenizationDataListener listener) {
        Logger.logDebug(logTag, "getOemTokenizationData(listener): oemPay= %s", walletType);

        // Uses the OEM command and body builders, whose bodies are CardSecretRequestData or
        // EncryptedPanRequestData.
        final RequestCommand command = createOemTokenizationCommand(walletType, cardData);
        if (command == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Request command is null."));
            return;
        }

        final MppRequestData<MppError> data = createOemTokenizationRequestData(cardData, walletId, deviceId, context);
        if (data == null) {
            listener.onFailure(new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Request data is null."));
            return;
        }

        // GetOemTokenizationDataRequest takes the listener and passes the unpacked response fields
        // to its onSuccess.
        new GetOemTokenizationDataRequest(command, data, gson, listener).executeAsync();
    }

    /**
     * Blocking OEM form: it throws on an unsupported wallet or card type, or on a request error,
     * and otherwise returns the parsed data.
     */
    static MppGetOemTokenizationDataResponseData getOemTokenizationData(final WalletType walletType, MppCardDataParameters cardData, String walletId,
                                                                         String deviceId, Context context) throws MppException {
        Logger.logDebug(logTag, "getOemTokenizationData(): oemPay= %s", walletType);

        final RequestCommand command = createOemTokenizationCommand(walletType, cardData);
        if (command == null) {
            throw new MppException("Request command is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final MppRequestData<MppError> data = createOemTokenizationRequestData(cardData, walletId, deviceId, context);
        if (data == null) {
            throw new MppException("Request data is null.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        final GetOemTokenizationDataRequest request = new GetOemTokenizationDataRequest(command, data, gson, null);
        MppResult<MppGetOemTokenizationDataResponseData, MppError> result = request.execute();

        if (result.hasError()) {
            throw new MppException(result.getError().getMessage(), result.getError().getCode());
        }
        return result.getData();
    }

    /**
     * Only GOOGLE_PAY and SAMSUNG_PAY are mapped. For each, SECRET and ENCRYPTED_PAN pick a check
     * endpoint, and every other combination, such as a Google Pay wallet with a null card type,
     * falls through to null.
     */
    private static RequestCommand createTokensCommand(WalletType walletType, MppCardDataParameters cardData) {
        if (walletType == WalletType.GOOGLE_PAY) {
            if (CardDataType.SECRET.equals(cardData.getType())) {
                return EndpointPaths.GOOGLE_PAY_CHECK_WITH_SECRET;
            } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
                return EndpointPaths.GOOGLE_PAY_CHECK_WITH_ENCRYPTED_PAN;
            }
        } else if (walletType == WalletType.SAMSUNG_PAY) {
            if (CardDataType.SECRET.equals(cardData.getType())) {
                return EndpointPaths.SAMSUNG_PAY_CHECK_WITH_SECRET;
            } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
                return EndpointPaths.SAMSUNG_PAY_CHECK_WITH_ENCRYPTED_PAN;
            }
        }
        return null;
    }

    /**
     * Uses the same type branching as createTokensCommand, so whenever that returns a command this
     * returns a body too. walletId and deviceId go into the body as given.
     */
    private static MppRequestData<MppError> createTokensRequestData(MppCardDataParameters cardData, String walletId, String deviceId, Context context) {
        String appInstanceId = PushProvisioning.getPaymentAppInstanceId(context);

        if (CardDataType.SECRET.equals(cardData.getType())) {
            return new CardSecretTokensRequestData(cardData.getCardId(), cardData.getCardSecret(), walletId, deviceId, appInstanceId);
        } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
            return new EncryptedPanTokensRequestData(cardData.getEncryptedCardData(), cardData.getPublicKeyFingerprint(), cardData.getEncryptedKey(),
                    cardData.getInitialVector(), walletId, deviceId, appInstanceId);
        }
        return null;
    }

    /**
     * Mirrors createTokensCommand but returns the OEM tokenization endpoints instead of the check
     * endpoints.
     */
    private static RequestCommand createOemTokenizationCommand(WalletType walletType, MppCardDataParameters cardData) {
        if (walletType == WalletType.GOOGLE_PAY) {
            if (CardDataType.SECRET.equals(cardData.getType())) {
                return EndpointPaths.GOOGLE_PAY_WITH_SECRET;
            } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
                return EndpointPaths.GOOGLE_PAY_WITH_ENCRYPTED_PAN;
            }
        } else if (walletType == WalletType.SAMSUNG_PAY) {
            if (CardDataType.SECRET.equals(cardData.getType())) {
                return EndpointPaths.SAMSUNG_PAY_WITH_SECRET;
            } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
                return EndpointPaths.SAMSUNG_PAY_WITH_ENCRYPTED_PAN;
            }
        }
        return null;
    }

    /**
     * Builds the OEM bodies. CardSecretRequestData limits the card id and secret to 64 characters
     * and the instance id to 48 when validated, and EncryptedPanRequestData nests the encrypted
     * fields in one payload.
     */
    private static MppRequestData<MppError> createOemTokenizationRequestData(MppCardDataParameters cardData, String walletId, String deviceId, Context context) {
        String appInstanceId = PushProvisioning.getPaymentAppInstanceId(context);

        if (CardDataType.SECRET.equals(cardData.getType())) {
            return new CardSecretRequestData(cardData.getCardId(), cardData.getCardSecret(), walletId, deviceId, appInstanceId);
        } else if (CardDataType.ENCRYPTED_PAN.equals(cardData.getType())) {
            return new EncryptedPanRequestData(cardData.getEncryptedCardData(), cardData.getPublicKeyFingerprint(), cardData.getEncryptedKey(),
                    cardData.getInitialVector(), walletId, deviceId, appInstanceId);
        }
        return null;
    }

    /**
     * A null or empty asset id fails through ErrorNotifier.notifyFailure before any request is
     * built.
     */
    static void getAsset(String assetId, final MppGetAssetListener listener) {
        Logger.logDebug(logTag, "getAsset(listener): assetId= %s", assetId);

        if (TextUtils.isEmpty(assetId)) {
            ErrorNotifier.notifyFailure(listener, new DefaultMppError(MppErrorCode.INCORRECT_INPUT_DATA, "Asset Id is empty."));
            return;
        }

        // The id is already known to be non-empty here, and the request appends it to the asset
        // URL.
        new MppGetAssetRequest(assetId, gson, listener).executeAsync();
    }

    /**
     * Blocking form: it returns the media contents array, or null when the request succeeds
     * without data.
     */
    static MppMediaContent[] getAsset(String assetId) throws MppException {
        Logger.logDebug(logTag, "getAsset(): assetId= %s", assetId);

        if (TextUtils.isEmpty(assetId)) {
            throw new MppException("Asset Id is empty.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        MppGetAssetRequest request = new MppGetAssetRequest(assetId, gson, null);
        MppResult<GetAssetResponseData, MppError> result = request.execute();
        if (result.hasError()) {
            throw new MppException(result.getError().getMessage(), result.getError().getCode());
        }
        if (result.getData() != null) {
            return result.getData().getMediaContents();
        }
        return null;
    }
}
