/*
 * A ResultReceiver that hands every result code and bundle it receives to the Communicator given
 * at construction, running on the supplied Handler's thread.
 */
package veltavo.tennis.Utils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.ResultReceiver;

@SuppressLint("ParcelCreator")
public class MyReceiver extends ResultReceiver {
    Communicator communicator;
    public MyReceiver(Handler handle , Communicator comm){
        super(handle);
        this.communicator = comm;
    }
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        communicator.networkResultReceiver(resultCode , resultData);
    }

}
