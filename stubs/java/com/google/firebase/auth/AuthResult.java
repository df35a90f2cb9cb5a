// Stand-in for Firebase Auth's AuthResult (sign-in service not served here): the user a sign-in gave.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
