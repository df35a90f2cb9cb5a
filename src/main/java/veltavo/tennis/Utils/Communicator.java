package veltavo.tennis.Utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Common interface between fragments and the activity
 */
public interface Communicator {
    public void changeFragment(Fragment fragment, Fragment from);
    public void networkResultReceiver(int statusCode, Bundle bundle);
}
