/*
 * Loads, decrypts and caches the client configuration. init must run first to store the Android
 * context and Gson instance; otherwise reading throws NOT_INITIALIZED. A config name is resolved
 * as a raw resource, or else as a file in app-private storage. That source is streamed through an
 * AES/CBC decrypting cipher and parsed as an outer Config whose integrity is checked. Its embedded
 * client JSON is then parsed and validated as ClientConfig, which is kept with the outer hash in
 * static state shared by all callers.
 */
package com.sybetra.mpp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides method to load the encrypted client configuration from a raw resource or a private file.
 */
class ConfigLoader {

    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = ConfigLoader.class.getSimpleName();

    /**
     * Set only by init; readConfig refuses to run while this or gson is null.
     */
    private static Context context;
    private static Gson gson;

    /**
     * Filled lazily by getClientConfig and replaced by every successful loadClientConfig, whatever
     * name was used.
     */
    private static ClientConfig clientConfig;
    /**
     * Stays empty until a config is read successfully; a failed load leaves the previous hash in
     * place.
     */
    private static String       configHash = "";

    static synchronized void init(final Context context, final Gson gson) {

        ConfigLoader.context = context;
        ConfigLoader.gson = gson;
    }

    static synchronized ClientConfig getClientConfig() throws MppException {

        // Loads the default config only once; later calls return the cache, which may hold a
        // config loaded under another name.
        if (clientConfig == null) {

            clientConfig = loadClientConfig(null);
        }
        return clientConfig;
    }

    static synchronized ClientConfig loadClientConfig(String configName) throws MppException {

        if (configName == null) {

            configName = "mea_config";
        }

        // If readConfig throws, the assignment never happens and the previous config stays cached.
        clientConfig = readConfig(context, gson, configName);
        return clientConfig;
    }

    static String getConfigHash() {
        return configHash;
    }

    private static ClientConfig readConfig(final Context context, final Gson gson, final String configFileName) throws MppException {

        if (ConfigLoader.context == null || ConfigLoader.gson == null) {

            throw new MppException("Config reader is not initialized", MppErrorCode.NOT_INITIALIZED);
        }

        try {

            // Cipher setup failures become code 510, stream and JSON failures 511, and empty
            // parses 512.
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Encoder.fromHex("A2EE99043218F46AD5C19E95ACD4EF991FF9B852DEBB58D80D1E757A5FD0C3D3"),
                            "AES"),
                        new IvParameterSpec(Encoder.fromHex("00000000000000000000000000000000")));

            try (InputStream inputStream = openConfigStream(context, configFileName);
                 CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
                 Reader reader = new InputStreamReader(cipherInputStream, StandardCharsets.UTF_8)) {

                // Gson returns null for an empty stream, which is reported as 512.
                final Config configObj = gson.fromJson(reader, Config.class);

                if (configObj == null) {

                    throw new MppException("Failed to read/parse config file", 512);
                }

                // Runs before the inner client JSON is parsed, so that parse happens only for an
                // outer config that passed this check.
                configObj.verifyIntegrity();

                final ClientConfig clientConfigObj = gson.fromJson(configObj.getConfigClientJson(), ClientConfig.class);

                if (clientConfigObj == null) {

                    throw new MppException("Failed to read/parse client config", 512);
                }

                clientConfigObj.validate();

                Logger.logDebug(TAG, "Client config \"%s\" read successfully", clientConfigObj.getName());
                // The hash is assigned inside the log argument, so it changes only after client
                // validation has passed.
                Logger.logDebug(TAG, "Configuration hash: %s", configHash = configObj.getHash());

                return clientConfigObj;
            }

        } catch (final NoSuchAlgorithmException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | InvalidKeyException e) {

            Logger.logException(TAG, e);
            throw new MppException(e.getMessage(), 510);
        } catch (final IOException | JsonSyntaxException | JsonIOException exception) {
            Logger.logException(TAG, exception);
            throw new MppException(exception.getMessage(), 511);
        }
    }

    private static InputStream openConfigStream(final Context context, final String configFileName) throws FileNotFoundException {

        final int rawId = ConfigLoader.getRawResourceId(context, configFileName);

        // getIdentifier returns 0 when no raw resource has that name, so a resource wins over a
        // private file of the same name.
        if (rawId != 0) {

            // file is static resource
            Logger.logDebug(TAG, "Loading configuration from resources: \"raw/%s\"", configFileName);

            return context.getResources().openRawResource(rawId);
        } else {

            // file is loaded into private storage
            Logger.logDebug(TAG, "Loading configuration from from private file: \"%s\"", configFileName);

            // Throws FileNotFoundException when the file is also absent, which readConfig reports
            // as 511.
            return context.openFileInput(configFileName);
        }
    }

    private static int getRawResourceId(final Context context, final String resourceName) {

        return context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
    }

}
