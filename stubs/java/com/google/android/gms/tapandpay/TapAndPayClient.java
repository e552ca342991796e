// Stand-in for Google's tap-and-pay library, written for this project.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client on ONE in-memory wallet shared by the whole process. A call that would open a wallet
 * screen changes the wallet at once, tells the listeners (if anything changed), then starts an
 * activity for result with a "com.google.android.gms.tapandpay.stub.*" action; the host answers.
 */
public class TapAndPayClient {

    private static final String ACTION = "com.google.android.gms.tapandpay.stub.";
    private static final String EXTRA_ISSUER_TOKEN_ID = "extra_issuer_token_id";
    private static final int NO_ACTIVE_WALLET = 15002;
    private static final int TOKEN_NOT_FOUND = 15003;
    /**
     * Random for each process here, while Google's stable hardware id stays the same across runs
     * on one device.
     */
    private static final String HARDWARE_ID = UUID.randomUUID().toString();

    private static final Object WALLET = new Object();
    private static final List<Token> TOKENS = new ArrayList<>();
    private static final CopyOnWriteArrayList<TapAndPay.DataChangedListener> LISTENERS =
            new CopyOnWriteArrayList<>();
    private static String walletId;

    private final Context context;

    TapAndPayClient(Context context) {
        this.context = Objects.requireNonNull(context, "context");
    }

    public void createWallet(Activity activity, int requestCode) {
        boolean created;
        synchronized (WALLET) {
            created = ensureWallet();
        }
        finish(created, activity, "CREATE_WALLET", null, requestCode);
    }

    public Task<String> getActiveWalletId() {
        synchronized (WALLET) {
            return walletId != null
                    ? Task.success(walletId) : Task.failure(new ApiException(NO_ACTIVE_WALLET));
        }
    }

    public Task<String> getStableHardwareId() {
        return Task.success(HARDWARE_ID);
    }

    /** Adds (or refreshes) the token named by the opaque card; creates the wallet if none. */
    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        // Google Pay hands the opaque card on to the token service unread; here it is decoded, and
        // its tokenReferenceId becomes the issuer token id that find matches.
        String id = tokenReferenceId(request.getOpaquePaymentCard());
        int provider = request.getTokenServiceProvider();
        synchronized (WALLET) {
            ensureWallet();
            Token token = find(id, provider);
            if (token == null) {
                token = new Token(id, provider);
                token.isDefault = TOKENS.isEmpty();
                TOKENS.add(token);
            }
            token.lastFour = request.getLastDigits();
            token.network = request.getNetwork();
            token.displayName = request.getDisplayName();
            token.state = TapAndPay.TOKEN_STATE_ACTIVE;
        }
        finish(true, activity, "PUSH_TOKENIZE", id, requestCode);
    }

    public void tokenize(Activity activity, String issuerTokenId, int tokenServiceProvider,
            String displayName, int network, int requestCode) {
        Token token;
        synchronized (WALLET) {
            token = find(issuerTokenId, tokenServiceProvider);
            if (token != null) {
                token.state = TapAndPay.TOKEN_STATE_ACTIVE;
                token.displayName = displayName;
            }
        }
        finish(token != null, activity, "TOKENIZE", issuerTokenId, requestCode);
    }

    public Task<TokenStatus> getTokenStatus(int tokenServiceProvider, String issuerTokenId) {
        synchronized (WALLET) {
            Token t = find(issuerTokenId, tokenServiceProvider);
            if (t == null) {
                return Task.failure(new ApiException(TOKEN_NOT_FOUND));
            }
            return Task.success(new TokenStatus(t.state, t.isDefault));
        }
    }

    public Task<List<TokenInfo>> listTokens() {
        List<TokenInfo> infos = new ArrayList<>();
        synchronized (WALLET) {
            for (Token t : TOKENS) {
                infos.add(new TokenInfo(t.id, t.lastFour, t.network, t.provider,
                        t.state, t.isDefault, t.displayName));
            }
        }
        return Task.success(infos);
    }

    public Task<Boolean> isTokenized(IsTokenizedRequest request) {
        String lastFour = request.getIdentifier();
        int network = request.getNetwork();
        int provider = request.getTokenServiceProvider();
        synchronized (WALLET) {
            for (Token t : TOKENS) {
                if (Objects.equals(t.lastFour, lastFour) && t.network == network
                        && t.provider == provider) {
                    return Task.success(true);
                }
            }
        }
        return Task.success(false);
    }

    public Task<PendingIntent> viewToken(ViewTokenRequest request) {
        String id = request.getIssuerTokenId();
        int provider = request.getTokenServiceProvider();
        synchronized (WALLET) {
            if (find(id, provider) == null) {
                return Task.failure(new ApiException(TOKEN_NOT_FOUND));
            }
        }
        // The identifier keeps one PendingIntent per token: extras alone do not tell two
        // PendingIntents apart, so a second token would get back the first one's.
        Intent intent = new Intent(ACTION + "VIEW_TOKEN")
                .putExtra(EXTRA_ISSUER_TOKEN_ID, id).setIdentifier(id);
        return Task.success(
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    public void requestDeleteToken(Activity activity, String issuerTokenId,
            int tokenServiceProvider, int requestCode) {
        boolean removed;
        synchronized (WALLET) {
            removed = TOKENS.remove(find(issuerTokenId, tokenServiceProvider));
        }
        finish(removed, activity, "DELETE_TOKEN", issuerTokenId, requestCode);
    }

    public void requestSelectToken(Activity activity, String issuerTokenId,
            int tokenServiceProvider, int requestCode) {
        boolean selected;
        synchronized (WALLET) {
            selected = makeDefault(find(issuerTokenId, tokenServiceProvider));
        }
        finish(selected, activity, "SELECT_TOKEN", issuerTokenId, requestCode);
    }

    public void registerDataChangedListener(TapAndPay.DataChangedListener listener) {
        LISTENERS.addIfAbsent(Objects.requireNonNull(listener, "listener"));
    }

    public void removeDataChangedListener(TapAndPay.DataChangedListener listener) {
        LISTENERS.remove(listener);
    }

    /** Test/host hook: the user adds a card by hand; returns its new random issuer token id. */
    public String addTokenByHand(String lastDigits, int network, int tokenServiceProvider,
            boolean isDefault) {
        Token token = new Token(UUID.randomUUID().toString(), tokenServiceProvider);
        token.lastFour = lastDigits;
        token.network = network;
        token.state = TapAndPay.TOKEN_STATE_ACTIVE;
        synchronized (WALLET) {
            ensureWallet();
            TOKENS.add(token);
            if (isDefault) {
                makeDefault(token);
            }
        }
        notifyListeners();
        return token.id;
    }

    static void reset() {
        synchronized (WALLET) {
            walletId = null;
            TOKENS.clear();
            LISTENERS.clear();
        }
    }

    // ensureWallet, find and makeDefault run under the WALLET lock.

    private static boolean ensureWallet() {
        if (walletId != null) {
            return false;
        }
        walletId = UUID.randomUUID().toString();
        return true;
    }

    private static Token find(String issuerTokenId, int provider) {
        for (Token t : TOKENS) {
            if (t.id.equals(issuerTokenId) && t.provider == provider) {
                return t;
            }
        }
        return null;
    }

    private static boolean makeDefault(Token chosen) {
        if (chosen == null) {
            return false;
        }
        for (Token t : TOKENS) {
            t.isDefault = t == chosen;
        }
        return true;
    }

    /** Outside the lock: tells the listeners if the wallet changed, then opens the "screen". */
    private static void finish(boolean changed, Activity activity, String action,
            String issuerTokenId, int requestCode) {
        if (changed) {
            notifyListeners();
        }
        Intent intent = new Intent(ACTION + action);
        if (issuerTokenId != null) {
            intent.putExtra(EXTRA_ISSUER_TOKEN_ID, issuerTokenId);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Listeners run synchronously, on the thread that changed the wallet, before the screen
     * starts; Google's client tells them later, after the wallet has changed in Google Pay.
     */
    private static void notifyListeners() {
        for (TapAndPay.DataChangedListener l : LISTENERS) {
            l.onDataChanged();
        }
    }

    /** The opaque card is Base64 (DEFAULT) of the issuer backend's JSON. */
    private static String tokenReferenceId(byte[] opaqueCard) {
        if (opaqueCard == null) {
            throw new IllegalArgumentException("push tokenize request has no opaque payment card");
        }
        try {
            byte[] json = Base64.decode(opaqueCard, Base64.DEFAULT);
            return new JSONObject(new String(json, StandardCharsets.UTF_8))
                    .getString("tokenReferenceId");
        } catch (IllegalArgumentException | JSONException e) {
            throw new IllegalArgumentException(
                    "opaque payment card is not Base64 JSON with a tokenReferenceId", e);
        }
    }

    private static final class Token {
        final String id;
        final int provider;
        String lastFour;
        String displayName;
        int network;
        int state;
        boolean isDefault;

        Token(String id, int provider) {
            this.id = id;
            this.provider = provider;
        }
    }
}
