// Stand-in for the sign-in service: no account server is reached. Signing in makes an anonymous
// user with a fresh uid that lasts until d() signs it out.
package com.google.firebase.auth;

import java.util.UUID;

import u6.q_2;

public final class FirebaseAuth {
    private static FirebaseAuth instance;
    private q_2 currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Signs in anonymously and answers the signed-in user. */
    public synchronized q_2 signInAnonymously() {
        if (currentUser == null) {
            currentUser = new q_2(UUID.randomUUID().toString());
        }
        return currentUser;
    }

    /** Signs out. */
    public synchronized void d() {
        currentUser = null;
    }
}
