// Stand-in for Firebase Auth's FirebaseUser (sign-in service not served here): a signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String displayName;
    private final String email;
    private final boolean emailVerified;

    FirebaseUser(String displayName, String email, boolean emailVerified) {
        this.displayName = displayName;
        this.email = email;
        this.emailVerified = emailVerified;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }
}
