/*
 * Tracks whether the app runs as a premium build, as a purchased no-ads version or as unlocked by
 * a code, and reports each resolved change to one StateListener. Purchase results arrive through
 * applyPurchases and onPremiumSkuPurchased. Code unlocks go through verifyStoredCode, which asks
 * BillingHolder for a remote document, and processRemoteRecords, which reads that document's
 * unlockDate, blocked and uid fields and picks a LicenseState. checkStage decides how
 * processRemoteRecords reads the reply, and unlockStage picks the branch of submitPendingCode,
 * which saves pendingCode to preferences and writes fields back remotely. The constructor stores
 * the instance that other classes reach through LicenseManager.instance.
 */
package com.valnolix.messflex.applicationLayer;

import services.BillingHolder;
import services.PurchaseManager;
import services.SettingsStore;

import com.android.billingclient.api.SkuDetails;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import l4.yk1;

import m7.f_2;

import t9.d_2;

import u6.q_2;

import x.k_2;

import z.b0_2;

import z7.m_2;

public final class LicenseManager implements PurchaseManager.PurchaseListener, BillingHolder.AuthListener, BillingHolder.DocumentListener, BillingHolder.UpdateListener {
    /**
     * Starts as InComplete and is written through setState, which also notifies the listener.
     */
    public LicenseManager.LicenseState state;
    /**
     * processRemoteRecords compares this with 1 and 2. The constructor and verifyStoredCode set it
     * to 2, and with 2 the remote reply only confirms or rejects a code that is already stored.
     */
    public int checkStage;
    /**
     * Mapped through b0_2.d in submitPendingCode. Case 0 is a failed unlock, case 1 stores
     * pendingCode, and any other result does nothing.
     */
    public int unlockStage;
    /**
     * Every notification checks this for null first, so nothing is reported while no listener is
     * set.
     */
    public LicenseManager.StateListener listener;
    /**
     * Filled by processRemoteRecords when a code can be claimed. Consumed and cleared by
     * submitPendingCode, and also cleared by onPendingCodeCleared.
     */
    public LicenseManager.UnlockRecord pendingCode;
    /**
     * Set by the constructor. Callers throw through k_2.h or Intrinsics when it is still null.
     */
    public static LicenseManager instance;

    /**
     * Stores the first purchase that d_2.j accepts against the no-ads product id as
     * FullVersionSKU, or clears that preference when none is accepted. Then it resolves premium
     * access or starts a BillingHolder connection. If neither k_2.a check on the fixed strings
     * succeeds, the state is left unchanged.
     */
    @Override
    public void applyPurchases(List<String> purchases) {
        boolean hasNoAdsPurchase = false;
        for (String sku : purchases) {
            if (d_2.j(sku, "com.valnolix.messflex.noads", true)) {
                hasNoAdsPurchase = true;
                // The break keeps only the first accepted SKU.
                MFApplication.getInstance().getSettings().setFullVersionSku(sku);
                break;
            }
        }

        // An empty list also lands here and resets the stored SKU to null.
        if (!hasNoAdsPurchase) {
            MFApplication.getInstance().getSettings().setFullVersionSku((String)null);
        }

        // This runs after the SKU is written because hasPremiumAccess reads FullVersionSKU back
        // from preferences.
        if (this.hasPremiumAccess()) {
            this.setState(LicenseManager.LicenseState.PremiumVersion);
        } else if (k_2.a("messFlex", "messFlex")) {
            BillingHolder billingHolder = BillingHolder.instance;
            if (billingHolder == null) {
                // A missing BillingHolder singleton goes to k_2.h with "shared", and the throw
                // that follows ensures this branch never continues. The same pattern appears
                // before every BillingHolder use below.
                k_2.h("shared");
                throw null;
            }
            // Passing this makes the manager the connection's AuthListener.
            billingHolder.connect(this);
        } else if (k_2.a("messFlex", "winkelmesser")) {
            this.setState(LicenseManager.LicenseState.NoValidCodeFound);
            BillingHolder billingHolder = BillingHolder.instance;
            if (billingHolder == null) {
                k_2.h("shared");
                throw null;
            }
            // This connection is started with no AuthListener, after NoValidCodeFound has already
            // been reported.
            billingHolder.connect((BillingHolder.AuthListener)null);
        }

    }

    /**
     * Does nothing while no listener is set. A stored code of at least eight characters is checked
     * remotely with fetchDocument on "fvrc", and the reply comes back to processRemoteRecords. A
     * shorter code is wiped, and a missing or wiped code reports NoValidCodeFound.
     */
    @Override
    public void verifyStoredCode() {
        LicenseManager.StateListener currentListener = this.listener;
        if (currentListener != null) {
            LicenseManager.LicenseState result = LicenseManager.LicenseState.NoValidCodeFound;
            this.listener = currentListener;
            String unlockCode = MFApplication.getInstance().getSettings().getUnlockCode();
            if (unlockCode != null) {
                // Example: a 3-character code wipes the unlock data and reports NoValidCodeFound,
                // while an 8-character code goes to the remote lookup.
                if (unlockCode.length() >= 8) {
                    BillingHolder billingHolder = BillingHolder.instance;
                    if (billingHolder == null) {
                        k_2.h("shared");
                        throw null;
                    }
                    // With a signed-in user, a stored UnlockUID that d_2.j rejects against the
                    // user's id reports NoValidCodeFound at once. The lookup below still runs and
                    // can replace that state.
                    if (billingHolder.currentUser != null) {
                        String storedUid = MFApplication.getInstance().getSettings().getPreferences().getString("UnlockUID", (String)null);
                        BillingHolder holder = BillingHolder.instance;
                        if (holder == null) {
                            k_2.h("shared");
                            throw null;
                        }
                        q_2 user = holder.currentUser;
                        k_2.b(user);
                        if (!d_2.j(storedUid, user.P(), false)) {
                            this.setState(result);
                        }
                    } else {
                        // With no current user, NoLocalUserFound is reported, and the lookup still
                        // runs.
                        result = LicenseManager.LicenseState.NoLocalUserFound;
                        this.setState(result);
                    }

                    MFApplication.getInstance().getSettings().getPreferences().getLong("UnlockDate", Long.MAX_VALUE);
                    // Setting 2 before fetching makes processRemoteRecords treat the reply as a
                    // check of an existing code, giving ValidCodeFound only when the remote uid
                    // matches.
                    this.checkStage = 2;
                    BillingHolder holder = BillingHolder.instance;
                    if (holder == null) {
                        k_2.h("shared");
                        throw null;
                    }
                    holder.fetchDocument("fvrc", unlockCode, this);
                    return;
                }
                this.clearUnlockData();
            }

            // Reached only when no code is stored or the stored code was too short.
            this.setState(result);
        }
    }

    /**
     * Finishes an unlock attempt according to unlockStage. A failure wipes the stored unlock data,
     * tells the listener and reports NoValidCodeFound. A success with a pendingCode saves its
     * code, date and uid locally, reports ValidCodeFound and then writes unlockDate, uid and
     * platform to the "logging" entry named by the code. Case 1 with no pendingCode does nothing.
     */
    @Override
    public void submitPendingCode() {
        switch(b0_2.d(this.unlockStage)) {
            case 0:
                this.clearUnlockData();
                LicenseManager.StateListener currentListener = this.listener;
                if (currentListener != null) {
                    currentListener.onUnlockFailed();
                }

                this.setState(LicenseManager.LicenseState.NoValidCodeFound);
                break;
            case 1:
                LicenseManager.UnlockRecord record = this.pendingCode;
                if (record != null) {
                    SettingsStore settings = MFApplication.getInstance().getSettings();
                    settings.getPreferences().edit().putString("UnlockCode", record.code).apply();
                    // A null unlockDate falls back to the current time from getUnlockDateSeconds.
                    // The remote write below computes that fallback again, so the two values can
                    // differ by the time elapsed between the calls.
                    MFApplication.getInstance().getSettings().setUnlockDate(record.unlockDate == null ? this.getUnlockDateSeconds() : record.unlockDate.doubleValue());
                    MFApplication.getInstance().getSettings().getPreferences().edit().putString("UnlockUID", record.uid).apply();
                    // The record is cleared before the listener runs, so callbacks see no pending
                    // record and a repeated call does nothing.
                    this.pendingCode = (LicenseManager.UnlockRecord)null;
                    currentListener = this.listener;
                    if (currentListener != null) {
                        currentListener.onUnlockSucceeded();
                    }

                    // The local state is set before the remote writes. The last updateField
                    // argument is null, so nothing here observes how those writes turn out.
                    this.setState(LicenseManager.LicenseState.ValidCodeFound);
                    BillingHolder billingHolder = BillingHolder.instance;
                    if (billingHolder == null) {
                        k_2.h("shared");
                        throw null;
                    }
                    billingHolder.updateField("logging", record.code, "unlockDate", record.unlockDate == null ? this.getUnlockDateSeconds() : record.unlockDate.doubleValue(), null);
                    billingHolder = BillingHolder.instance;
                    if (billingHolder == null) {
                        k_2.h("shared");
                        throw null;
                    }
                    billingHolder.updateField("logging", record.code, "uid", record.uid, null);
                    billingHolder = BillingHolder.instance;
                    if (billingHolder == null) {
                        k_2.h("shared");
                        throw null;
                    }
                    billingHolder.updateField("logging", record.code, "platform", "Android", null);
                }
                break;
        }

    }

    /**
     * Turns the fetched document into a LicenseState. An empty document gives CodeIsNotAvailable
     * when b0_2.d(checkStage) is 0 and NoValidCodeFound when it is 1, and throws yk1 for any other
     * result. A non-empty document first needs a local user, then rejects blocked codes with the
     * same 0/1 mapping. After that it either verifies the uid (checkStage 2) or prepares a claim
     * (checkStage 1).
     */
    @Override
    public void processRemoteRecords(m7.b_2 query) {
        LicenseManager.LicenseState result = LicenseManager.LicenseState.NoValidCodeFound;
        LicenseManager.LicenseState unavailable = LicenseManager.LicenseState.CodeIsNotAvailable;
        Iterator<m_2> iterator = query.a.iterator();
        m7.a_2 records = new m7.a_2(query, iterator);
        int valid = 0;
        int count;
        if (records instanceof Collection) {
            count = ((Collection) records).size();
        } else {
            // Otherwise the entries are counted one by one, running the same lookups the main loop
            // uses. A count that wraps past Integer.MAX_VALUE throws ArithmeticException.
            count = 0;
            while (records.q.hasNext()) {
                m_2 entry = (m_2) records.q.next();
                records.r.b.b(entry.a.q);
                z7.i_2.g(entry.b);
                if (++count < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }

        if (count > 0) {
            String localUid = null;
            boolean blocked = false;
            Double expirationDate = null;
            String remoteUid = null;

            for (m_2 entry : query.a) {
                f_2 field = query.b.b(entry.a.q);
                z7.i_2 value = z7.i_2.g(entry.b);
                String fieldName = field.c();
                if (fieldName != null) {
                    // The switch on hashCode is confirmed with equals, so only "unlockDate",
                    // "blocked" and "uid" are read. Other fields are ignored, and a repeated field
                    // keeps its last value.
                    switch(fieldName.hashCode()) {
                        case -859897582:
                            if (fieldName.equals("unlockDate")) {
                                // The value goes through String.valueOf, so a value printing as
                                // 123.5 parses to 123.5, and a non-numeric value throws
                                // NumberFormatException.
                                expirationDate = Double.parseDouble(String.valueOf(value.q.getValue()));
                            }
                            break;
                        case -21437972:
                            if (fieldName.equals("blocked")) {
                                // Boolean.parseBoolean is true only for the text "true", ignoring
                                // case. Any other value means not blocked.
                                blocked = Boolean.parseBoolean(String.valueOf(value.q.getValue()));
                            }
                            break;
                        case 115792:
                            if (fieldName.equals("uid")) {
                                remoteUid = String.valueOf(value.q.getValue());
                            }
                    }
                }
            }

            BillingHolder billingHolder = BillingHolder.instance;
            if (billingHolder == null) {
                k_2.h("shared");
                throw null;
            }
            q_2 user = billingHolder.currentUser;
            if (user != null) {
                localUid = user.P();
            }

            LicenseManager.LicenseState newState;
            // localUid stays null when BillingHolder has no current user.
            if (localUid == null) {
                newState = LicenseManager.LicenseState.NoLocalUserFound;
            } else {
                // A blocked code is rejected before its uid or date is looked at.
                if (blocked) {
                    int stage = b0_2.d(this.checkStage);
                    if (stage != 0) {
                        if (stage != 1) {
                            throw new yk1(3);
                        }
                    } else {
                        result = unavailable;
                    }
                    this.setState(result);
                    return;
                }

                boolean hasUnlockDate = expirationDate != null;
                boolean hasRemoteUid = remoteUid != null;
                if (hasUnlockDate) {
                    expirationDate.doubleValue();
                }

                boolean uidMatches;
                if (hasRemoteUid) {
                    uidMatches = d_2.j(remoteUid, localUid, false);
                } else {
                    uidMatches = false;
                }

                int stage = this.checkStage;
                // A checkStage other than 1 or 2 returns without changing the state.
                if (stage != 1) {
                    if (stage == 2) {
                        // Example: remote uid "u1" and local uid "u1" accepted by d_2.j give
                        // ValidCodeFound. A document with no uid gives NoValidCodeFound.
                        if (hasRemoteUid && uidMatches) {
                            valid = 1;
                        }
                        if (valid == 1) {
                            result = LicenseManager.LicenseState.ValidCodeFound;
                        }
                        this.setState(result);
                    }
                    return;
                }

                // A code already tied to another uid is unavailable. A code with no uid yet, or
                // with this user's uid, can be claimed.
                if (hasRemoteUid && !uidMatches) {
                    this.setState(unavailable);
                    return;
                }

                // The remote unlockDate is carried over, possibly null, and submitPendingCode
                // replaces a null date with the current time.
                this.pendingCode = new LicenseManager.UnlockRecord("TRANSIENT", "FAKE", expirationDate);
                newState = LicenseManager.LicenseState.CodeIsAvailable;
            }

            this.setState(newState);
            return;
        }

        // Reached only for an empty document.
        int stage = b0_2.d(this.checkStage);
        if (stage != 0) {
            if (stage != 1) {
                throw new yk1(3);
            }
        } else {
            result = unavailable;
        }

        this.setState(result);
    }

    /**
     * True when either k_2.a check succeeds: the first on two fixed strings, the second on the
     * stored FullVersionSKU against the no-ads product id.
     */
    public final boolean hasPremiumAccess() {
        return k_2.a("messFlex", "winkelmesserPremium")
                || k_2.a(MFApplication.getInstance().getSettings().getPreferences().getString("FullVersionSKU", (String)null), "com.valnolix.messflex.noads");
    }

    /**
     * Used for codes that are too short and for failed unlocks. It nulls UnlockCode and UnlockUID
     * and sets the unlock date to positive infinity.
     */
    public final void clearUnlockData() {
        MFApplication.getInstance().getSettings().getPreferences().edit().putString("UnlockCode", (String)null).apply();
        MFApplication.getInstance().getSettings().setUnlockDate(Double.POSITIVE_INFINITY);
        MFApplication.getInstance().getSettings().getPreferences().edit().putString("UnlockUID", (String)null).apply();
    }

    // Seconds elapsed since 2001-01-01 00:00:01 UTC
    public final double getUnlockDateSeconds() {
        // Dividing by 1000.0 keeps fractions: 1500 ms past the reference instant gives 1.5.
        return ((new Date()).getTime() - 978307201000L) / 1000.0;
    }

    /**
     * The state is always stored, but InComplete is never forwarded, so listeners only see
     * resolved states.
     */
    public final void setState(LicenseManager.LicenseState newState) {
        this.state = newState;
        if (newState != LicenseManager.LicenseState.InComplete) {
            LicenseManager.StateListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onStateChanged(newState);
            }
        }

    }

    /**
     * Each construction replaces the static instance; MFApplication.onCreate creates one.
     */
    public LicenseManager() {
        instance = this;
        this.state = LicenseManager.LicenseState.InComplete;
        this.checkStage = 2;
        this.unlockStage = 2;
    }

    /**
     * The fixed product id is stored rather than the sku argument, and the listener hears the new
     * state before onSkuUnlocked.
     */
    @Override
    public void onPremiumSkuPurchased(String sku) {
        if (d_2.j(sku, "com.valnolix.messflex.noads", true)) {
            MFApplication.getInstance().getSettings().setFullVersionSku("com.valnolix.messflex.noads");
            this.setState(LicenseManager.LicenseState.PremiumVersion);
            LicenseManager.StateListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onSkuUnlocked(sku);
            }
        }
    }

    @Override
    public void onBillingConnected() {
    }

    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> details) {
    }

    @Override
    public void onPurchaseUpdated(m7.c_2 snapshot) {
    }

    /**
     * After this, a submitPendingCode success branch has no record and does nothing.
     */
    @Override
    public void onPendingCodeCleared() {
        this.pendingCode = (LicenseManager.UnlockRecord)null;
        LicenseManager.StateListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onPendingCleared();
        }

    }

    /**
     * Each call creates a new daemon timer thread that reconnects BillingHolder with this manager
     * after 30000 ms, which is 30 seconds. Repeated calls schedule separate reconnects.
     */
    @Override
    public void scheduleReconnect() {
        (new Timer("reconnectToFirebase", true)).schedule(new TimerTask() {
            @Override
            public void run() {
                BillingHolder billingHolder = BillingHolder.instance;
                if (billingHolder == null) {
                    k_2.h("shared");
                    throw null;
                }
                billingHolder.connect(LicenseManager.this);
            }
        }, 30000L);
    }

    /**
     * Value type for a code claim, compared and hashed on all three fields.
     */
    public static final class UnlockRecord {
        public String code;
        public String uid;
        public Double unlockDate;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Code(");
            builder.append("code=").append(this.code).append(", ");
            builder.append("uid=").append(this.uid).append(", ");
            builder.append("unlockDate=").append(this.unlockDate).append(')');
            return builder.toString();
        }

        @Override
        public int hashCode() {
            // code and uid must be non-null or this throws NullPointerException, while a null date
            // adds 0. The result is (31 * code hash + uid hash) * 31 + date hash.
            int codeHash = this.code.hashCode();
            int multiplier = 31;
            int combined = multiplier * codeHash + this.uid.hashCode();
            codeHash = multiplier * combined;
            Double date = this.unlockDate;
            return codeHash + (date != null ? date.hashCode() : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof LicenseManager.UnlockRecord)) {
                return false;
            } else {
                LicenseManager.UnlockRecord record = (LicenseManager.UnlockRecord)other;
                // Fields are compared in order, and the first k_2.a mismatch returns false.
                if (!k_2.a(this.code, record.code)) {
                    return false;
                } else if (!k_2.a(this.uid, record.uid)) {
                    return false;
                } else {
                    return k_2.a(this.unlockDate, record.unlockDate);
                }
            }
        }

        public UnlockRecord(String code, String uid, Double unlockDate) {
            this.code = code;
            this.uid = uid;
            this.unlockDate = unlockDate;
        }
    }

    /**
     * Callbacks are delivered on whatever thread triggered the change, including the reconnect
     * timer's thread.
     */
    public interface StateListener {
        void onStateChanged(LicenseManager.LicenseState state);

        void onUnlockSucceeded();

        void onUnlockFailed();

        void onPendingCleared();

        void onSkuUnlocked(String sku);
    }

    public static enum LicenseState {
        InComplete,
        PremiumVersion,
        NoLocalUserFound,
        NoValidCodeFound,
        CodeExpired,
        ValidCodeFound,
        CodeIsAvailable,
        CodeIsNotAvailable;

        private LicenseState() {
        }
    }
}
