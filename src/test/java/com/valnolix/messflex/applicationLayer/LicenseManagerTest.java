/*
 * Robolectric tests of the licence flow seen from MFApplication. The host screen's start and stop
 * drive its services, and store purchases arrive either by broadcast or as owned purchases at
 * setup. processRemoteRecords and submitPendingCode are fed records directly to check each
 * LicenseState they reach. The licence manager, billing holder, purchase manager and c_2's owned
 * purchases are shared statics, so the owned list is emptied after each test.
 */
package com.valnolix.messflex.applicationLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.PointF;

import com.android.billingclient.api.Purchase;

import activity.HostActivity;

import com.valnolix.messflex.applicationLayer.LicenseManager.LicenseState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import m7.b_2;
import q2.c_2;
import model.AngleSettings;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import services.BillingHolder;
import services.PurchaseManager;
import services.SettingsStore;
import z7.m_2;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    private MFApplication app;
    private LicenseManager license;

    @Before
    public void setUp() {
        app = MFApplication.getInstance();
        license = LicenseManager.instance;
    }

    /** A store service on the device, so that billing setup answers OK. */
    private void installStore() {
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), store);
    }

    private static Purchase noAds() throws JSONException {
        // One purchase of the no-ads product; purchaseState 1 marks it as bought in the billing
        // JSON form.
        return new Purchase("{\"productId\":\"com.valnolix.messflex.noads\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "signature");
    }

    @After
    public void emptyTheStore() {
        c_2.ownedPurchases.clear();
    }

    private static b_2 record(m_2... fields) {
        // Wraps the given fields, in order, in one b_2 for processRemoteRecords; no fields give an
        // empty record.
        return new b_2(Arrays.asList(fields));
    }

    @Test
    public void servicesStartWithTheFirstScreenAndStopWithTheLast() {
        ActivityController<HostActivity> screen = Robolectric.buildActivity(HostActivity.class).setup();
        // Opening the first screen counts one application start, leaves the licence check
        // incomplete, registers the licence manager as purchase listener and turns analytics on.
        assertEquals(1, app.getSettings().getApplicationStarts());
        assertEquals(LicenseState.InComplete, license.state);
        assertSame(license, PurchaseManager.listener);
        assertEquals(0, PurchaseManager.billingClient.a);
        assertTrue(app.getAnalytics().enabled);
        assertNotNull(app.getAnalytics().analytics);
        assertNotNull(q8.c_2.b().activated);

        // Connects and keeps the current user id, for comparison after the screen stops.
        BillingHolder.instance.connect(null);
        String uid = BillingHolder.instance.currentUser.P();
        app.getSettings().angleList1D.add(new AngleSettings(false, "Roof", new PointF(12.5f, 0f)));
        app.getSettings().angleList2D.add(new AngleSettings(true, "Table", new PointF(-1.5f, 2f)));
        // Stopping the last screen turns analytics off and writes both angle lists. A fresh
        // SettingsStore then reads them back, dual flag and point included, and the next connect
        // yields a different user id.
        screen.pause().stop();

        assertFalse(app.getAnalytics().enabled);
        SettingsStore reread = new SettingsStore(app);
        assertEquals("Roof", reread.angleList1D.get(0).text);
        assertEquals(12.5f, reread.angleList1D.get(0).angle.x, 0f);
        assertTrue(reread.angleList2D.get(0).dualMode);
        assertEquals(new PointF(-1.5f, 2f), reread.angleList2D.get(0).angle);
        BillingHolder.instance.connect(null);
        assertNotEquals(uid, BillingHolder.instance.currentUser.P());
    }

    @Test
    public void purchaseMadeInTheStoreMakesThePremiumVersion() throws Exception {
        Robolectric.buildActivity(HostActivity.class).setup();
        assertFalse(license.hasPremiumAccess());
        // The broadcast carries response code 0 and matching data and signature lists of one
        // purchase each; idling the looper delivers it.
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", 0);
        update.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(noAds().getOriginalJson())));
        update.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("signature")));
        app.sendBroadcast(update);
        ShadowLooper.idleMainLooper();

        assertTrue(license.hasPremiumAccess());
        assertEquals(LicenseState.PremiumVersion, license.state);
        // The toast names the unlocked product through the skuUnlocked string.
        assertEquals(app.getString(com.valnolix.messflex.R.string.skuUnlocked, "com.valnolix.messflex.noads"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedPurchaseAtStartMakesThePremiumVersion() throws Exception {
        installStore();
        // The purchase must be owned before setup, so that the start-up purchase query finds it.
        c_2.ownedPurchases.add(noAds());
        Robolectric.buildActivity(HostActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(license.hasPremiumAccess());
        assertEquals(LicenseState.PremiumVersion, license.state);
    }

    @Test
    public void unpaidStartSignsInAndTheStoredCodeIsRefused() {
        installStore();
        // A stored unlock code that the flow refuses ends in NoValidCodeFound, with the state name
        // shown in a toast.
        app.getSettings().getPreferences().edit().putString("UnlockCode", "ABCD1234").apply();
        Robolectric.buildActivity(HostActivity.class).setup();
        ShadowLooper.idleMainLooper();

        assertEquals(2, PurchaseManager.billingClient.a);
        assertNotNull(BillingHolder.instance.currentUser);
        assertFalse(license.hasPremiumAccess());
        assertEquals(LicenseState.NoValidCodeFound, license.state);
        assertEquals(app.getString(com.valnolix.messflex.R.string.licenseState, "NoValidCodeFound"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteRecordsDecideTheState() {
        BillingHolder.instance.connect(null);
        String uid = BillingHolder.instance.currentUser.P();

        // Stage 2 accepts a record only if its uid is the signed-in user's and it is not blocked.
        // A foreign uid, a block or an empty record all give NoValidCodeFound.
        license.checkStage = 2;
        license.processRemoteRecords(record(new m_2("uid", uid)));
        assertEquals(LicenseState.ValidCodeFound, license.state);
        license.processRemoteRecords(record(new m_2("uid", "someone else")));
        assertEquals(LicenseState.NoValidCodeFound, license.state);
        license.processRemoteRecords(record(new m_2("uid", uid), new m_2("blocked", true)));
        assertEquals(LicenseState.NoValidCodeFound, license.state);
        license.processRemoteRecords(record());
        assertEquals(LicenseState.NoValidCodeFound, license.state);

        // Stage 1 reports the code as available only for the record with an unlock date, and keeps
        // that date in pendingCode. Blocked, foreign-uid and empty records give
        // CodeIsNotAvailable.
        license.checkStage = 1;
        license.processRemoteRecords(record(new m_2("blocked", true)));
        assertEquals(LicenseState.CodeIsNotAvailable, license.state);
        license.processRemoteRecords(record(new m_2("uid", "someone else")));
        assertEquals(LicenseState.CodeIsNotAvailable, license.state);
        license.processRemoteRecords(record());
        assertEquals(LicenseState.CodeIsNotAvailable, license.state);
        license.processRemoteRecords(record(new m_2("unlockDate", 800000000.0)));
        assertEquals(LicenseState.CodeIsAvailable, license.state);
        assertEquals(800000000.0, license.pendingCode.unlockDate, 0.0);

        // With no current user, the state becomes NoLocalUserFound even for a record carrying the
        // earlier uid.
        BillingHolder.instance.currentUser = null;
        license.processRemoteRecords(record(new m_2("uid", uid)));
        assertEquals(LicenseState.NoLocalUserFound, license.state);
    }

    @Test
    public void pendingCodeIsSubmittedOrDroppedWhenTheServerRefuses() {
        license.pendingCode = new LicenseManager.UnlockRecord("CODE1234", "uid-1", 800000000.0);
        // Submitting stores the code and its unlock date, as a long, in the preferences, marks the
        // code valid and clears pendingCode.
        license.submitPendingCode();
        assertEquals(LicenseState.ValidCodeFound, license.state);
        assertEquals("CODE1234", app.getSettings().getUnlockCode());
        assertEquals(800000000L, app.getSettings().getPreferences().getLong("UnlockDate", 0L));
        assertNull(license.pendingCode);

        license.pendingCode = new LicenseManager.UnlockRecord("CODE5678", "uid-1", null);
        // A logging update with the licence manager as callback is expected to drop the pending
        // code when the server refuses it.
        BillingHolder.instance.updateField("logging", "CODE5678", "uid", "uid-1", license);
        assertNull(license.pendingCode);
    }
}
