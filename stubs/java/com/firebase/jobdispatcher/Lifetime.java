// Stand-in for Firebase JobDispatcher's Lifetime (library not served): the lifetime the code names.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
