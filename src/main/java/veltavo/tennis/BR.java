/*
 * Holds the data binding resource ids; only _all, id 0, is defined.
 */
package veltavo.tennis;

public class BR {
    public static final int _all = 0;

    public BR() {
    }
}
