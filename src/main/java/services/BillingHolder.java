package services;

import com.google.firebase.auth.FirebaseAuth;

import m7.RecordStore;
import m7.b_2;
import m7.c_2;

import u6.q_2;

/**
 * Sign-in and the licence server's records.
 */
public final class BillingHolder {
    public static BillingHolder instance;
    public FirebaseAuth auth;
    public q_2 currentUser;

    public interface AuthListener {
        /** Signed in: the stored unlock code can be checked. */
        void verifyStoredCode();

        /** Sign-in failed. */
        void scheduleReconnect();
    }

    public interface DocumentListener {
        void processRemoteRecords(b_2 query);
    }

    public interface UpdateListener {
        /** The server took the update. */
        void onPurchaseUpdated(c_2 snapshot);

        /** The pending code can be kept. */
        void submitPendingCode();

        /** The server refused the update: the pending code is dropped. */
        void onPendingCodeCleared();
    }

    public BillingHolder() {
        instance = this;
        auth = FirebaseAuth.getInstance();
    }

    public void connect(AuthListener listener) {
        currentUser = auth.signInAnonymously();
        if (listener == null) {
            return;
        }
        if (currentUser != null) {
            listener.verifyStoredCode();
        } else {
            listener.scheduleReconnect();
        }
    }

    public void fetchDocument(String collection, String id, DocumentListener listener) {
        listener.processRemoteRecords(RecordStore.getInstance().fetch(collection, id));
    }

    public void updateField(String collection, String id, String field, Object value, UpdateListener listener) {
        c_2 updated = RecordStore.getInstance().update(collection, id, field, value);
        if (listener == null) {
            return;
        }
        if (updated != null) {
            listener.onPurchaseUpdated(updated);
            listener.submitPendingCode();
        } else {
            listener.onPendingCodeCleared();
        }
    }
}
