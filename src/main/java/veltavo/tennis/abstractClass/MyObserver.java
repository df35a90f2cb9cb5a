/*
 * Abstract RxJava observer base whose constructor accepts a Bundle and does nothing with it.
 */
package veltavo.tennis.abstractClass;

import android.os.Bundle;

import io.reactivex.Observer;

public abstract class MyObserver<T> implements Observer<T> {
    public MyObserver(Bundle tag){
        super();
    }
}
