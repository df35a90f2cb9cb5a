// Stand-in for Firebase JobDispatcher's Constraint (library not served): the constraint the code names.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
