// Stand-in for Firebase Auth (sign-in service not served here): a non-empty email and password sign
// in a verified user named by the part of the email before '@'; the user is kept in memory until
// signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new Task<>(new IllegalArgumentException("Email and password must not be empty"));
        }
        int at = email.indexOf('@');
        currentUser = new FirebaseUser(at < 0 ? email : email.substring(0, at), email, true);
        return new Task<>(null);
    }
}
