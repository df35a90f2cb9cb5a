// Stand-in for Firebase Auth's AuthResult (sign-in service not served here): the result type of a
// sign-in's Task.
package com.google.firebase.auth;

public class AuthResult {
}
