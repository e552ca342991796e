package com.sybetra.mpp;

/**
 * Container class for card data parameters.
 *
 * This class contains one of the following:
 * <ol>
 *     <li>Card ID and Card secret</li>
 *     <li>Encrypted PAN data</li>
 * </ol>
 */
@SuppressWarnings("WeakerAccess")
public class MppCardDataParameters {

    /**
     * Set only by the constructors: SECRET for card ID and secret, ENCRYPTED_PAN for encrypted PAN
     * data. The other variant's fields stay null.
     */
    private CardDataType type;
    private String cardId;
    private String cardSecret;
    private String encryptedCardData;
    private String publicKeyFingerprint;
    private String encryptedKey;
    private String initialVector;


    /**
     * Card ID and secret variant. The four encrypted PAN fields stay null, so their getters return
     * null.
     */
    private MppCardDataParameters(final String pCardId, final String pCardSecret) {
        cardId = pCardId;
        cardSecret = pCardSecret;
        type = CardDataType.SECRET;
    }

    /**
     * Encrypted PAN variant. cardId and cardSecret stay null, so their getters return null.
     */
    private MppCardDataParameters(final String pEncryptedCardData,
                                  final String pPublicKeyFingerprint,
                                  final String pEncryptedKey,
                                  final String pInitialVector) {

        encryptedCardData = pEncryptedCardData;
        publicKeyFingerprint = pPublicKeyFingerprint;
        encryptedKey = pEncryptedKey;
        initialVector = pInitialVector;
        type = CardDataType.ENCRYPTED_PAN;
    }


    /**
     * Create card data parameters using Card ID and Card secret.
     *
     * @param   pCardId         String with Card ID
     * @param   pCardSecret     String with Card secret
     * @return  MppCardDataParameters object with a given data
     */
    public static MppCardDataParameters withCardSecret(final String pCardId, final String pCardSecret) {
        // Arguments are stored as given. Nothing here checks for null or empty values.
        return new MppCardDataParameters(pCardId, pCardSecret);
    }

    /**
     * Create card data parameters using encrypted PAN data.
     *
     * @param   pEncryptedCardData          String with encrypted card data
     * @param   pPublicKeyFingerprint       String with public key fingerprint
     * @param   pEncryptedKey               String with encrypted key
     * @param   pInitialVector              String with initial vector
     * @return  MppCardDataParameters object with a given data
     */
    public static MppCardDataParameters withEncryptedPan(final String pEncryptedCardData,
                                                         final String pPublicKeyFingerprint,
                                                         final String pEncryptedKey,
                                                         final String pInitialVector) {

        return new MppCardDataParameters(pEncryptedCardData, pPublicKeyFingerprint, pEncryptedKey, pInitialVector);
    }


    /**
     * Get card data container type.
     *
     * @return  CardDataType enum
     */
    public CardDataType getType() {
        return type;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardSecret() {
        return cardSecret;
    }

    public String getEncryptedCardData() {
        return encryptedCardData;
    }

    public String getPublicKeyFingerprint() {
        return publicKeyFingerprint;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getInitialVector() {
        return initialVector;
    }

    @Override
    public String toString() {

        // Returns an empty string unless DEBUG is on, so card IDs, secrets and encrypted data are
        // never written out through toString().
        if (!DebugConfig.DEBUG) {
            return "";
        }

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MppCardDataParameters[");
        stringBuilder.append("\n");

        // Only the active variant's fields are printed. type is always set by a constructor, so
        // this switch never sees null.
        switch (type) {
            case SECRET:
                stringBuilder.append("\tcardId = ").append(cardId).append("\n");
                stringBuilder.append("\tcardSecret = ").append(cardSecret).append("\n");
                break;
            case ENCRYPTED_PAN:
                stringBuilder.append("\tencryptedCardData = ").append(encryptedCardData).append("\n");
                stringBuilder.append("\tpublicKeyFingerprint = ").append(publicKeyFingerprint).append("\n");
                stringBuilder.append("\tencryptedKey = ").append(encryptedKey).append("\n");
                stringBuilder.append("\tinitialVector = ").append(initialVector).append("\n");

            default:
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }


    public enum CardDataType {
        SECRET,
        ENCRYPTED_PAN
    }
}
