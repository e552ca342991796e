/*
 * Common ground for the SDK tests. Before each test, startFresh resets the server data, empties
 * both wallets, initializes the SDK on the Robolectric application and loads the app's own config;
 * after each test, deleteSdk tears the SDK down. Outcome collects any listener callback into one
 * volatile value that the test thread polls, and codeOf turns a thrown MppException into its code.
 * encryptPan builds push-backend PAN ciphertext. writeConfig and config produce encrypted config
 * files that tests then load by name.
 */
package com.sybetra.mpp;

import android.app.Application;
import android.app.PendingIntent;

import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.gson.JsonParser;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Await;

/**
 * What each SDK test starts from: the stub server with its data as shipped, empty wallets, the
 * app's own config and an initialized SDK; and the helpers the tests share.
 */
abstract class SdkTestBase {

    static final String CARD_A = "card-0001";
    static final String SECRET_A = "s3cr3t-0001";
    /**
     * Card A's id and secret are paired once here and shared by every test that pushes or looks up
     * this card.
     */
    static final MppCardDataParameters CARD_A_PARAMS = MppCardDataParameters.withCardSecret(CARD_A, SECRET_A);
    /**
     * HexFormat.of() writes lowercase hex with no separators, so every hash and ciphertext here
     * has one fixed textual form.
     */
    private static final HexFormat HEX = HexFormat.of();

    StubServer server;
    Application app;

    @Before
    public void startFresh() throws MppException {
        server = StubServer.start();
        // Resetting right after start returns the server to its shipped data, whatever earlier
        // tests changed.
        server.reset();
        // Both wallets are emptied, so no token from an earlier test can be found.
        TapAndPay.resetWallet();
        SamsungPay.resetForTest();
        app = RuntimeEnvironment.getApplication();
        // The SDK is initialized before the config load; a null name loads the app's own config,
        // replacing any config a previous test loaded.
        MeaPushProvisioning.initialize(app);
        ConfigLoader.loadClientConfig(null);
    }

    @After
    public void deleteSdk() throws MppException {
        // delete runs only while the SDK is still initialized, so teardown follows whatever state
        // the test left it in.
        if (MeaPushProvisioning.isInitialized()) {
            MeaPushProvisioning.delete();
        }
    }

    /**
     * Any of the SDK's listeners: keeps what its last call was given (one value, the values as an
     * array, TRUE for a bare onSuccess(), or the MppError).
     */
    static class Outcome implements GooglePayTokenListener, MppPushCardToGooglePayListener,
            MppPushCardToSamsungPayListener, GooglePayTokenizeListener, GooglePayTokenDeleteListener,
            GooglePayTokenSelectListener, GooglePayIsTokenizedListener, GooglePayPendingIntentListener,
            SamsungPayStatusListener, SamsungPayTokenListener, MppGetTokensListener,
            MppGetOemTokenizationDataListener, MppGetAssetListener, MppGetTokenizationReceiptListener {

        /**
         * null means no callback yet. volatile makes a value written on a listener thread visible
         * to the test thread polling in await.
         */
        private volatile Object value;

        /** Waits for the outcome and returns it. */
        Object await() {
            // Polls until any callback has arrived; a later callback would overwrite the value.
            Await.until(() -> value != null);
            return value;
        }

        /** Waits for the outcome, which must be an error, and returns its code. */
        int errorCode() {
            Object got = await();
            // A success where an error was expected fails the test and shows what arrived.
            if (!(got instanceof MppError)) {
                throw new AssertionError("no error but " + got);
            }
            return ((MppError) got).getCode();
        }

        /** Waits for the outcome and returns argument i of the success call. */
        Object arg(int i) {
            Object got = await();
            if (got instanceof MppError) {
                throw new AssertionError(got.toString());
            }
            // Only multi-value successes are stored as arrays. For example, onSuccess(id, "1234",
            // MASTERCARD) stores three elements, so arg(1) is "1234"; a single-value success would
            // not cast.
            return ((Object[]) got)[i];
        }

        void set(Object... values) {
            // One argument is stored bare and several as an Object[], which is what await, arg and
            // errorCode expect.
            value = values.length == 1 ? values[0] : values;
        }

        @Override
        public void onFailure(MppError error) {
            set(error);
        }

        @Override
        public void onSuccess() {
            set(Boolean.TRUE);
        }

        @Override
        public void onSuccess(GooglePayTokenInfo tokenInfo) {
            set(tokenInfo);
        }

        @Override
        public void onSuccess(String id, String lastFourDigits, MppPaymentNetwork network) {
            set(id, lastFourDigits, network);
        }

        @Override
        public void onSuccess(Boolean isTokenized) {
            set(isTokenized);
        }

        @Override
        public void onSuccess(PendingIntent pendingIntent) {
            set(pendingIntent);
        }

        @Override
        public void onSuccess(SamsungPayStatus status) {
            set(status);
        }

        @Override
        public void onSuccess(SamsungPayTokenInfo tokenInfo) {
            set(tokenInfo);
        }

        @Override
        public void onSuccess(MppPaymentNetwork network, String lastFourDigits, List<String> tokenIds) {
            set(network, lastFourDigits, tokenIds);
        }

        @Override
        public void onSuccess(String opaquePaymentCard, String lastFourDigits, MppPaymentNetwork network,
                              MppBillingAddress billingAddress, List<String> tokenIds) {
            set(opaquePaymentCard, lastFourDigits, network, billingAddress, tokenIds);
        }

        @Override
        public void onSuccess(MppMediaContent[] mediaContents) {
            set((Object) mediaContents);
        }

        @Override
        public void onSuccess(String receipt, List<MppAvailablePushMethod> methods) {
            set(receipt, methods);
        }
    }

    /** The listeners whose onSuccess takes a list of its own. */
    static class Requestors extends Outcome implements MppGetTokenRequestorsListener {
        /**
         * Each List-taking onSuccess has its own subclass, because overloads whose List parameters
         * differ only in element type have the same erasure and cannot share one class.
         */
        @Override
        public void onSuccess(List<MppTokenRequestor> tokenRequestors) {
            set(tokenRequestors);
        }
    }

    static class WalletTokens extends Outcome implements GooglePayRegisteredTokensListener {
        @Override
        public void onSuccess(List<TokenInfo> tokens) {
            set(tokens);
        }
    }

    static class SamsungCards extends Outcome implements SamsungPayRegisteredTokensListener {
        @Override
        public void onSuccess(List<Card> cards) {
            set(cards);
        }
    }

    static class SamsungTokens extends Outcome implements SamsungPayTokenInfoListListener {
        @Override
        public void onSuccess(List<SamsungPayTokenInfo> tokens) {
            set(tokens);
        }
    }

    /**
     * Unlike Runnable, this lets the lambdas passed to codeOf throw checked exceptions.
     */
    interface ThrowingCall {
        void run() throws Exception;
    }

    /** The code of the MppException that the call throws. */
    static int codeOf(ThrowingCall call) {
        try {
            call.run();
        } catch (MppException e) {
            // Only an MppException yields a code. Any other exception fails the test, and so does
            // a normal return.
            return e.getMppError().getCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no MppException");
    }

    /** A PAN encrypted for the push backend: {encryptedData, fingerprint, encryptedKey, iv}, hex. */
    static String[] encryptPan(String pan, PublicKey backendKey) throws Exception {
        // A fresh AES key and a random 16-byte IV for each call mean two encryptions of the same
        // PAN differ.
        SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher data = Cipher.getInstance("AES/CBC/PKCS5Padding");
        data.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(iv));
        Cipher key = Cipher.getInstance("RSA/ECB/OAEPPadding");
        // The explicit OAEP spec pins both the hash and MGF1 to SHA-256 instead of relying on the
        // provider default for OAEPPadding.
        key.init(Cipher.ENCRYPT_MODE, backendKey, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        // A 16-digit PAN is 16 bytes, which PKCS5 pads to 32, giving 64 hex characters. The
        // fingerprint is the SHA-256 of the public key's encoding, also 64 hex characters.
        return new String[] {HEX.formatHex(data.doFinal(pan.getBytes(StandardCharsets.UTF_8))),
                HEX.formatHex(MessageDigest.getInstance("SHA-256").digest(backendKey.getEncoded())),
                HEX.formatHex(key.doFinal(aes.getEncoded())), HEX.formatHex(iv)};
    }

    /**
     * Writes a client config into the app's private files in the format ConfigLoader reads; a
     * non-null hash replaces the config's own.
     */
    void writeConfig(String name, String configJson, String hash) throws Exception {
        // Re-serializing through Gson yields the compact text that is both hashed and embedded, so
        // the stored hash matches the embedded config exactly.
        String compact = JsonParser.parseString(configJson).toString();
        String ownHash = HEX.formatHex(MessageDigest.getInstance("SHA-256")
                .digest(compact.getBytes(StandardCharsets.UTF_8)));
        // The file holds the config object plus a hash string. Passing a hash replaces the
        // computed one, which is how a tampered file is made.
        String file = "{\"config\":" + compact + ",\"hash\":\"" + (hash != null ? hash : ownHash) + "\"}";
        // The file is encrypted with AES-CBC under the same key and IV on every call, the format
        // ConfigLoader reads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HEX.parseHex(
                "A2EAD0363325A35DA556C399B4D7DD7497437B4C946F8CF490B0C6E6F582E413"), "AES"),
                new IvParameterSpec(new byte[16]));
        // Mode 0 is MODE_PRIVATE, so a file with the same name is overwritten, not appended to.
        try (FileOutputStream out = app.openFileOutput(name, 0)) {
            out.write(cipher.doFinal(file.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** The app's config with the given base URL and Samsung Pay service id. */
    static String config(String baseUrl, String samsungPayServiceId) {
        // Values are spliced in unescaped, so they must not contain quotes. A null service id is
        // written as JSON null, not as a string.
        return "{\"name\":\"test\",\"mpp\":{\"server\":{\"base_url\":\"" + baseUrl + "\"}},"
                + "\"service\":{\"environments\":{\"credentials\":{\"api_key_id\":\"obx-mobile-key-01\","
                + "\"encryption_key\":\"0DAFFBBA0E4EEA6CDF426E55F3B70074AE1B6FE0B130E42EF1A571D554836473\"}},"
                + "\"issuer_name\":\"Obnerex\",\"samsung_pay_service_id\":"
                + (samsungPayServiceId == null ? "null" : "\"" + samsungPayServiceId + "\"") + "}}";
    }
}
