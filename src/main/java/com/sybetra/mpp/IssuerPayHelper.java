/*
 * Connects the SDK to apps that handle the com.sybetra.PUSH_CARD action. The pushCard variants
 * serialize either token identifiers or encrypted card fields to JSON, Base64-encode it into the
 * "opc" extra and let the user choose a handler. The availability methods ask the package manager
 * for handlers of the same action. listTokens finds a content provider in a named package and maps
 * its rows into IssuerPayTokenInfo objects, turning read and parse problems into MppException.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class IssuerPayHelper {

    private static final String TAG = IssuerPayHelper.class.getSimpleName();

    private static final Gson gson = new Gson();

    /**
     * Supplies the package manager and content resolver; pushCard starts its chooser from the
     * activity passed in instead.
     */
    private final Context context;

    IssuerPayHelper(Context context) {
        this.context = context;
    }

    void pushCard(Activity activity, String chooserTitle, String paymentAppId, String tokenUniqueId) {
        Intent pushIntent = new Intent("com.sybetra.PUSH_CARD");

        CardInfo tokenData = new CardInfo(paymentAppId, tokenUniqueId);
        String payload = gson.toJson(tokenData);
        Log.d(TAG, "payload: " + payload);
        // UTF-8 bytes encoded with NO_WRAP, so the extra is a single line with no line breaks.
        String encodedPayload =
                Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        pushIntent.putExtra("opc", encodedPayload);

        Log.d(TAG, "Intent data: " + pushIntent.getExtras());

        // The chooser lets the user pick among handling apps and is titled with chooserTitle.
        activity.startActivity(Intent.createChooser(pushIntent, chooserTitle));
    }

    /**
     * Same action and extra key as the other variant; only the JSON shape differs, built from the
     * four encrypted fields.
     */
    void pushCard(Activity activity, String chooserTitle, String encryptedPan, String publicKeyFingerprint,
                  String encryptedKey, String iv) {
        Intent pushIntent = new Intent("com.sybetra.PUSH_CARD");

        EncryptedCardData encryptedCardData =
                new EncryptedCardData(encryptedPan, publicKeyFingerprint, encryptedKey, iv);
        String payload = gson.toJson(encryptedCardData);
        Log.d(TAG, "payload: " + payload);
        String encodedPayload =
                Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        pushIntent.putExtra("opc", encodedPayload);

        Log.d(TAG, "Intent data: " + pushIntent.getExtras());

        activity.startActivity(Intent.createChooser(pushIntent, chooserTitle));
    }

    boolean isIssuerPayPushAvailable() {
        Logger.logDebug(TAG, "isIssuerPayPushAvailable()");
        Intent dummyIssuerPayIntent = new Intent("com.sybetra.PUSH_CARD");
        ComponentName status =
                dummyIssuerPayIntent.resolveActivity(context.getPackageManager());
        // resolveActivity returns null when no activity handles the action.
        return status != null;
    }

    List<ResolveInfo> getIssuerPayPushApps() {
        Logger.logDebug(TAG, "getIssuerPayPushApps()");
        Intent dummyIssuerPayIntent = new Intent("com.sybetra.PUSH_CARD");
        // Flags 0 returns every matching activity; the list is empty when none is installed.
        return context.getPackageManager().queryIntentActivities(dummyIssuerPayIntent, 0);
    }

    List<IssuerPayTokenInfo> listTokens(String packageName) throws MppException {
        Logger.logDebug(TAG, "listTokens()");

        // getProviderInfo throws when the package or a matching provider is missing, so the query
        // only runs against a found authority.
        String uri = "content://" + getProviderInfo(packageName, context).authority;
        // The projection follows TokenColumn order, which is why each column is later read by its
        // constant's ordinal.
        Cursor cursor = context.getContentResolver().query(Uri.parse(uri), TokenColumn.NAMES, null, null, null);

        List<IssuerPayTokenInfo> tokens = new ArrayList<>();
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // STATE arrives as text and is parsed to an int, e.g. "2" becomes valueOf(2);
                    // non-numeric text throws NumberFormatException.
                    IssuerPayTokenInfo tokenInfo = new IssuerPayTokenInfo(
                            cursor.getString(TokenColumn.CARD_ID.ordinal()),
                            IssuerPayTokenState.valueOf(Integer.parseInt(cursor.getString(TokenColumn.STATE.ordinal()))),
                            cursor.getString(TokenColumn.TOKEN_PAN_SUFFIX.ordinal()),
                            cursor.getString(TokenColumn.ACCOUNT_PAN_SUFFIX.ordinal()),
                            cursor.getString(TokenColumn.TOKEN_PAN_EXPIRY.ordinal()));
                    tokens.add(tokenInfo);
                }
            } catch (IllegalStateException | NumberFormatException exception) {
                // Both exception types become MppException with INCORRECT_INPUT_DATA, and the
                // finally block closes the cursor either way.
                throw new MppException("Error retrieving Issuer Pay tokens: " + exception.getMessage(), MppErrorCode.INCORRECT_INPUT_DATA);
            } finally {
                cursor.close();
            }
        }

        return tokens;
    }

    private static ProviderInfo getProviderInfo(String packageName, Context context) throws MppException {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            // See if we can find the content provider to fetch tokens from
            if (packageInfo.providers != null) {
                for (ProviderInfo providerInfo : packageInfo.providers) {
                    // The first provider whose authority starts with this prefix is used; later
                    // matches are ignored.
                    if (providerInfo.authority.startsWith("com.sybetra.mtp.tokenprovider")) {
                        return providerInfo;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new MppException("Package name not found: " + packageName, MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // Reached when the package declares no providers or none has a matching authority.
        throw new MppException("Issuer Pay Token Provider not found.", MppErrorCode.INCORRECT_INPUT_DATA);
    }

    private enum TokenColumn {
        CARD_ID("cardId"),
        ACCOUNT_PAN_SUFFIX("accountPanSuffix"),
        TOKEN_PAN_SUFFIX("tokenPanSuffix"),
        TOKEN_PAN_EXPIRY("tokenExpiry"),
        STATE("state");

        /**
         * Filled from values() in declaration order, so reordering the constants changes the
         * projection and the ordinal reads together.
         */
        static final String[] NAMES = new String[TokenColumn.values().length];

        static {
            for (int i=0; i < NAMES.length; i++) {
                NAMES[i] = TokenColumn.values()[i].columnName;
            }
        }

        final String columnName;

        TokenColumn(String columnName) {
            this.columnName = columnName;
        }
    }
}
