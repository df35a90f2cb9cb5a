/*
 * Receives the Bundle a tab click builds, holding the chosen tab and the extra-tab flag.
 */
package veltavo.tennis.bracket;

import android.os.Bundle;

public interface UpdateDraw {
    void setData(Bundle bundle);
}
