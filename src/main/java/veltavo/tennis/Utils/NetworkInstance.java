/*
 * Holds RxJava subscriptions in one process-wide instance so that a screen can cancel all of its
 * pending requests at once. putDispose stores each Disposable under its name and files that name
 * under the prefix before its first underscore. removeforthisClass later disposes every
 * still-active subscription filed under a prefix. getInstance creates the single instance on first
 * call.
 */
package veltavo.tennis.Utils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONArray;

public class NetworkInstance {

    private static NetworkInstance networkInstance = null;
    private HashMap<String,Disposable> map = null;

    private HashMap<String,JSONArray> instancekey;
    public void putDispose(Disposable disposable , String name){
        if (map ==  null)
            map = new HashMap<>();
        map.put(name,disposable);
        // Example: "Home_load" is filed under "Home"; a name with no underscore is its own prefix.
        String frament_name = name.split("_")[0];
        putFragmentName(frament_name,name);
    }

    private boolean deleteDispose(String name ){
        Disposable disposable = map.get(name);
        // Unknown or already disposed names return false and are skipped, so repeated removal
        // calls do nothing more; names stay in both maps after disposal.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
            return true;
        }
        return false;
    }

    public static NetworkInstance getInstance(){
        if (networkInstance == null)
            networkInstance = new NetworkInstance();
        return networkInstance;
    }

    private void putFragmentName(String name,String keys){
        if (instancekey ==  null)
            instancekey = new HashMap<>();

        JSONArray array = instancekey.get(name);

        // Putting the same name again appends it a second time, while map keeps only the newest
        // Disposable for that name.
        if (array != null)
            array.put(keys);
        else {
            array = new JSONArray();
            array.put(keys);
            instancekey.put(name,array);
        }
    }

    public void removeforthisClass(String name) {
        String key;
        if (instancekey != null) {
            JSONArray array = instancekey.get(name);

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    key = (String) JsonCreator.getFromArray(array, i);
                    deleteDispose(key);
                }
            }
        }
    }
}
