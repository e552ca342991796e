/*
 * Checks the Issuer Pay calls, the redirect to a token requestor and the configuration calls, each
 * starting from the base class's freshly initialized SDK plus a set-up Activity. The helpers
 * register fake packages through Robolectric's shadow package manager, so the SDK's intent queries
 * and content provider lookups find them. Activities that the SDK starts are read back, in order,
 * from the activity's shadow. Failures are checked as numeric codes through codeOf. The config
 * test writes encrypted configs with the base helpers and then loads them by name.
 */
package com.sybetra.mpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Base64;

import java.util.List;

import issuerapp.IssuerTokenProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Issuer Pay, the token requestor redirect and the SDK's configuration calls. */
@RunWith(RobolectricTestRunner.class)
public class IssuerPayAndConfigTest extends SdkTestBase {

    private static final String BANK_APP = "com.bank.app";
    /**
     * installIssuerApp registers the provider under this authority for BANK_APP and inserts its
     * row through it, so getRegisteredTokens(BANK_APP) can read that row back.
     */
    private static final String AUTHORITY = "com.sybetra.mtp.tokenprovider.bank";
    private Activity activity;
    private ShadowPackageManager packages;

    @Before
    public void startActivity() {
        // A fully set-up Activity gives the SDK something to start activities from, and its shadow
        // records each started intent in order.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This shadows the same package manager the SDK queries, so packages installed through it
        // are visible to the SDK's lookups.
        packages = shadowOf(app.getPackageManager());
    }

    /** Installs an app whose activity handles the intents the filter matches (and takes implicit ones). */
    private void installActivity(String packageName, IntentFilter filter) {
        // Implicit intents resolved for starting an activity only match filters that carry
        // CATEGORY_DEFAULT, so without it the push action would find no handler.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // Using IfNotPresent means a second install for the same package reuses the component
        // rather than failing or duplicating it.
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** Installs the issuer app with its token provider and lets it write one token row. */
    private void installIssuerApp(String state) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = AUTHORITY;
        provider.packageName = BANK_APP;
        provider.name = IssuerTokenProvider.class.getName();
        PackageInfo info = new PackageInfo();
        info.packageName = BANK_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = BANK_APP;
        info.providers = new ProviderInfo[] {provider};
        // Installing the package makes BANK_APP and its provider entry known to the package
        // manager.
        packages.installPackage(info);
        // The provider instance must be created and registered under its authority before the
        // insert below, or the resolver would have nothing to route the row to.
        Robolectric.buildContentProvider(IssuerTokenProvider.class).create(provider);
        ContentValues row = new ContentValues();
        row.put("cardId", "bank-card-7");
        row.put("accountPanSuffix", "1234");
        row.put("tokenPanSuffix", "9876");
        row.put("tokenExpiry", "0930");
        // The state is stored exactly as given: "1" reads back as ACTIVE, while a non-numeric
        // value makes the read fail with 505.
        row.put("state", state);
        app.getContentResolver().insert(Uri.parse("content://" + AUTHORITY), row);
    }

    @Test
    public void pushCardOpensAChooserForThePushAction() throws Exception {
        // The plain overload wraps the push intent in a chooser; its "opc" extra is Base64
        // (NO_WRAP) JSON that carries the card id.
        MeaPushProvisioning.IssuerPay.pushCard(activity, "Push with", "card-7", "0930");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent push = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.sybetra.PUSH_CARD", push.getAction());
        JSONObject card = new JSONObject(new String(Base64.decode(push.getStringExtra("opc"), Base64.NO_WRAP)));
        assertEquals("card-7", card.getString("cardId"));

        // The encrypted overload puts its fields into the same "opc" JSON as encryptedData, iv and
        // so on. Each pushCard starts a new chooser, so getNextStartedActivity returns them in
        // call order.
        MeaPushProvisioning.IssuerPay.pushCard(activity, "Push with", "data", "fingerprint", "key", "iv");
        push = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        JSONObject encrypted = new JSONObject(new String(Base64.decode(push.getStringExtra("opc"), Base64.NO_WRAP)));
        assertEquals("data", encrypted.getString("encryptedData"));
        assertEquals("iv", encrypted.getString("iv"));
    }

    @Test
    public void pushAppsAreTheActivitiesForThePushAction() throws MppException {
        // Before any install, no activity answers the push action, so push is unavailable and the
        // app list is empty, not null.
        assertFalse(MeaPushProvisioning.IssuerPay.isPushAvailable());
        assertTrue(MeaPushProvisioning.IssuerPay.getPushApps().isEmpty());

        installActivity(BANK_APP, new IntentFilter("com.sybetra.PUSH_CARD"));
        assertTrue(MeaPushProvisioning.IssuerPay.isPushAvailable());
        // Entries are resolve results, so the installed package is reached through
        // activityInfo.packageName; the count matches the single installed handler.
        assertEquals(BANK_APP, MeaPushProvisioning.IssuerPay.getPushApps().get(0).activityInfo.packageName);
        assertEquals(1, MeaPushProvisioning.IssuerPay.getPushAppsCount());
    }

    @Test
    public void registeredTokensComeFromTheIssuerAppsProvider() throws MppException {
        installIssuerApp("1");
        List<IssuerPayTokenInfo> tokens = MeaPushProvisioning.IssuerPay.getRegisteredTokens(BANK_APP);
        assertEquals(1, tokens.size());
        assertEquals("bank-card-7", tokens.get(0).getCardId());
        assertEquals(IssuerPayTokenState.ACTIVE, tokens.get(0).getTokenState());
        assertEquals("9876", tokens.get(0).getTokenPanSuffix());
        assertEquals("1234", tokens.get(0).getAccountPanSuffix());
        assertEquals("0930", tokens.get(0).getTokenExpiry());

        // An uninstalled package gives 505.
        assertEquals(505, codeOf(() -> MeaPushProvisioning.IssuerPay.getRegisteredTokens("com.unknown.app")));
        installActivity("com.other.app", new IntentFilter("com.sybetra.PUSH_CARD"));
        // A package that handles the push action but exposes no token provider also gives 505, so
        // handling the action alone is not enough.
        assertEquals(505, codeOf(() -> MeaPushProvisioning.IssuerPay.getRegisteredTokens("com.other.app")));
    }

    @Test
    public void aNonNumericTokenStateIs505() {
        // The stored state is "active", which is not numeric, so mapping it to a token state fails
        // and the whole call reports 505.
        installIssuerApp("active");
        assertEquals(505, codeOf(() -> MeaPushProvisioning.IssuerPay.getRegisteredTokens(BANK_APP)));
    }

    @Test
    public void tokenRequestorAppOrElseItsWebsite() throws MppException {
        // No app handles the app URL's scheme yet, so the website URL is used. The true flag
        // becomes completeIssuerAppActivation=true, and the null last flag is left out.
        MeaPushProvisioning.sendUserToTokenRequestor(activity, "paywallet://push", "https://paywallet.example/push",
                "R1", "https://bank.example/done", true, null);
        Intent website = shadowOf(activity).getNextStartedActivity();
        // Parameters follow a fixed order (pushAccountReceipts, callbackURL,
        // completeIssuerAppActivation, completeWebsiteActivation), and the callback is
        // percent-encoded.
        assertEquals(Uri.parse("https://paywallet.example/push?pushAccountReceipts=R1&callbackURL="
                + "https%3A%2F%2Fbank.example%2Fdone&completeIssuerAppActivation=true"), website.getData());

        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("paywallet");
        installActivity("com.paywallet", view);
        // Once an activity views that scheme, the app URL wins. The null callback and null issuer
        // flag are omitted, while false is still written as "false".
        MeaPushProvisioning.sendUserToTokenRequestor(activity, "paywallet://push", "https://paywallet.example/push",
                "R2", null, null, false);
        assertEquals(Uri.parse("paywallet://push?pushAccountReceipts=R2&completeWebsiteActivation=false"),
                shadowOf(activity).getNextStartedActivity().getData());

        // A null activity is refused with 505 before anything is started.
        assertEquals(505, codeOf(() -> MeaPushProvisioning.sendUserToTokenRequestor(null, "paywallet://push", null,
                "R", null, null, null)));
        // A blank app URL with no website URL has no usable target, so it is also 505.
        assertEquals(505, codeOf(() -> MeaPushProvisioning.sendUserToTokenRequestor(activity, "", null,
                "R", null, null, null)));
    }

    @Test
    public void configurationLoadsANamedConfigAndRefusesATamperedOne() throws Exception {
        assertEquals(130, MeaPushProvisioning.Configuration.versionCode());
        assertEquals("debug", MeaPushProvisioning.Configuration.buildType());

        // A null hash makes writeConfig store the config's own SHA-256, so loading it by name
        // succeeds.
        writeConfig("second", config("https://mpp.payments.example/mpp/tokenmanage/v1", "sid-2"), null);
        MeaPushProvisioning.Configuration.loadConfig("second");
        String hash = MeaPushProvisioning.Configuration.hash();
        // The hash is hex SHA-256: 32 bytes give 64 characters.
        assertEquals(64, hash.length());
        assertEquals("sid-2", ConfigLoader.getClientConfig().getServiceConfig().getSamsungPayServiceId());

        // Sixty-four zeros look like a valid hash but don't match the content, so the load is
        // refused with 512.
        writeConfig("tampered", config("https://elsewhere.example/v1", "sid-3"), "0".repeat(64));
        assertEquals(512, codeOf(() -> MeaPushProvisioning.Configuration.loadConfig("tampered")));
        // The refused load leaves the previously loaded config and its hash in place instead of
        // clearing them.
        assertEquals(hash, MeaPushProvisioning.Configuration.hash());
        assertEquals("sid-2", ConfigLoader.getClientConfig().getServiceConfig().getSamsungPayServiceId());
    }
}
