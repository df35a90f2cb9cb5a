/*
 * Declares one callback that hands a Bundle to its implementer.
 */
package veltavo.tennis.bracket;

import android.os.Bundle;

public interface OnDataChangeListener{
    void onDataChanged(Bundle bundle);
}
