package com.sybetra.mpp;

import android.app.Application;

import com.google.android.gms.tapandpay.TapAndPay;
import com.google.gson.JsonParser;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicReference;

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
    static final MppCardDataParameters CARD_A_PARAMS = MppCardDataParameters.withCardSecret(CARD_A, SECRET_A);
    private static final HexFormat HEX = HexFormat.of();

    StubServer server;
    Application app;

    @Before
    public void startFresh() throws MppException {
        server = StubServer.start();
        server.reset();
        TapAndPay.resetWallet();
        SamsungPay.resetForTest();
        app = RuntimeEnvironment.getApplication();
        MeaPushProvisioning.initialize(app);
        ConfigLoader.loadClientConfig(null);
    }

    @After
    public void deleteSdk() throws MppException {
        if (MeaPushProvisioning.isInitialized()) {
            MeaPushProvisioning.delete();
        }
    }

    /** Waits until a listener has put its outcome in the reference. */
    static <T> T await(AtomicReference<T> outcome) {
        Await.until(() -> outcome.get() != null);
        return outcome.get();
    }

    /** A PAN encrypted for the push backend: {encryptedData, fingerprint, encryptedKey, iv}, hex. */
    static String[] encryptPan(String pan, PublicKey backendKey) throws Exception {
        SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher data = Cipher.getInstance("AES/CBC/PKCS5Padding");
        data.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(iv));
        Cipher key = Cipher.getInstance("RSA/ECB/OAEPPadding");
        key.init(Cipher.ENCRYPT_MODE, backendKey, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return new String[] {HEX.formatHex(data.doFinal(pan.getBytes(StandardCharsets.UTF_8))),
                HEX.formatHex(MessageDigest.getInstance("SHA-256").digest(backendKey.getEncoded())),
                HEX.formatHex(key.doFinal(aes.getEncoded())), HEX.formatHex(iv)};
    }

    /**
     * Writes a client config into the app's private files in the format ConfigLoader reads; a
     * non-null hash replaces the config's own.
     */
    void writeConfig(String name, String configJson, String hash) throws Exception {
        String compact = JsonParser.parseString(configJson).toString();
        String ownHash = HEX.formatHex(MessageDigest.getInstance("SHA-256")
                .digest(compact.getBytes(StandardCharsets.UTF_8)));
        String file = "{\"config\":" + compact + ",\"hash\":\"" + (hash != null ? hash : ownHash) + "\"}";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HEX.parseHex(
                "A2EAD0363325A35DA556C399B4D7DD7497437B4C946F8CF490B0C6E6F582E413"), "AES"),
                new IvParameterSpec(new byte[16]));
        try (FileOutputStream out = app.openFileOutput(name, 0)) {
            out.write(cipher.doFinal(file.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** The app's config with the given base URL and Samsung Pay service id. */
    static String config(String baseUrl, String samsungPayServiceId) {
        return "{\"name\":\"test\",\"mpp\":{\"server\":{\"base_url\":\"" + baseUrl + "\"}},"
                + "\"service\":{\"environments\":{\"credentials\":{\"api_key_id\":\"obx-mobile-key-01\","
                + "\"encryption_key\":\"0DAFFBBA0E4EEA6CDF426E55F3B70074AE1B6FE0B130E42EF1A571D554836473\"}},"
                + "\"issuer_name\":\"Obnerex\",\"samsung_pay_service_id\":"
                + (samsungPayServiceId == null ? "null" : "\"" + samsungPayServiceId + "\"") + "}}";
    }
}
