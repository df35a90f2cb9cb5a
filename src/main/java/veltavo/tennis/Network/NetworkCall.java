/*
 * Sends the app's REST requests with Retrofit and RxJava. doNetworkAction reads "action" from a
 * bundle and issues a GET, POST, PUT or DELETE on the bundle's "url", with "body" as the JSON
 * payload for POST and PUT. Each request runs on a new thread and reports to an observer on the
 * main thread. The observer can show a progress dialog and hands the reply or error text back to
 * the bundle's ResultReceiver under "result". On failure it can save the request to the pending
 * table for BgJobDispatcher to replay. The service, context and QueryMaker are static, so the
 * newest instance or getInstance call sets them for all.
 */
package veltavo.tennis.Network;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import veltavo.tennis.ContentProvider.PendingContract;
import veltavo.tennis.Job.JobDispatcherUtilities;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.NetworkInstance;
import veltavo.tennis.abstractClass.MyObserver;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkCall {
    private static Query query;
    private static QueryMaker queryMaker;
    private static Context context;
    private static NetworkCall networkCall;

    public  NetworkCall(Context con){

        // Writes the static context, so dialogs and stored requests use whichever context was set
        // last.
        this.context=con;
        // The base URL comes from the tennis.server system property when that is set. Retrofit
        // resolves each @Url against it, so a relative url is appended and an absolute one
        // replaces it.
        HttpUrl url= HttpUrl.parse(System.getProperty("tennis.server", "https://api.mongolab.com/api/1/databases/tennis/collections/"));
        Retrofit.Builder builder=new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit=builder.build();
        query = retrofit.create(Query.class);
        queryMaker=new QueryMaker();
    }

    /**
     * Builds the shared instance only once; later calls only make con the context.
     */
    public static NetworkCall getInstance(Context con){
        if(networkCall==null)
            networkCall =new NetworkCall(con);
        context=con;
        return networkCall;
    }

    public void doNetworkAction(Bundle bundle){
        int action=bundle.getInt("action");
        // An unknown action sends nothing, and no observer is created.
        switch (action){
            case Constants.GET:
                queryData(bundle);
                break;
            case Constants.POST:
                insert(bundle);
                break;
            case Constants.PUT:
                update(bundle);
                break;
            case Constants.DELETE:
                delete(bundle);
                break;
        }
    }

    public void delete(Bundle bundle) {
        if(bundle!=null){
            query.delete_data(bundle.getString("url"))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getObserver(bundle));
        }
    }

    public void insert(Bundle bundle){

        if(bundle!=null){
            query.insert_data(bundle.getString("url"),
                    JsonCreator.convertStringToRequestBody(bundle.getString("body")))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getObserver(bundle));
        }
    }

    public void update(Bundle bundle)
    {
        if(bundle!=null){
            query.update_data(bundle.getString("url"),JsonCreator.convertStringToRequestBody(bundle.getString("body")))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getObserver(bundle));
        }
    }

    /**
     * Unlike the other actions, this one has no null check, so data must not be null.
     */
    public void queryData(Bundle data){
        query.get_data(data.getString("url"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getObserver(data));
    }



    /**
     * All callbacks share the one bundle and send that object back, so callers read "query_name"
     * and "result" from the same bundle they built.
     */
    private MyObserver<ResponseBody> getObserver(final Bundle bundle){

        return new MyObserver<ResponseBody>(bundle) {
            private Disposable disposable;
            ProgressDialog progress;
            @Override
            public void onSubscribe(Disposable d) {

                disposable=d;
                // A "progress" JSON string with an optional title and message turns on a modal
                // dialog; without it, no dialog is shown.
                JSONObject progressObj= JsonCreator.convertJSonObject(bundle.getString("progress"));
                if(progressObj!=null){
                    progress = new ProgressDialog(NetworkCall.context);
                    if(!progressObj.isNull("title"))
                        progress.setTitle((String) JsonCreator.getFromJSONObj(progressObj,"title"));
                    if(!progressObj.isNull("message"))
                        progress.setMessage((String) JsonCreator.getFromJSONObj(progressObj,"message"));
                    progress.setCancelable(false);
                    progress.show();
                }
                // With net_update set, the receiver is told at subscription, before any reply,
                // with UPDATE_FROM_NETWORK.
                boolean netUpdate=bundle.getBoolean("net_update",false);
                if(netUpdate){
                    ResultReceiver resultReceiver=bundle.getParcelable("receiver");
                    if(resultReceiver!=null){
                        resultReceiver.send(Constants.UPDATE_FROM_NETWORK,bundle);
                    }
                }
                String name=bundle.getString("snan");
                if(name!=null){
                    NetworkInstance.getInstance().putDispose(disposable,name);
                }

            }

            @Override
            public void onNext(ResponseBody value) {
                String result="";
                try{
                    // The body is decoded with the platform default charset; a read failure leaves
                    // result empty but still reports SUCCESS.
                    result=new String(value.bytes());
                }catch (IOException e){e.printStackTrace();}
                ResultReceiver resultReceiver=bundle.getParcelable("receiver");
                if(resultReceiver!=null){
                    bundle.putString("result",result);
                    resultReceiver.send(Constants.SUCCESS,bundle);
                }
            }

            @Override
            public void onError(Throwable e) {
                ResultReceiver resultReceiver=bundle.getParcelable("receiver");
                if(resultReceiver!=null){
                    // The error's toString becomes the result and is sent with FAILED before the
                    // dialog is closed.
                    bundle.putString("result",e.toString());
                    resultReceiver.send(Constants.FAILED,bundle);
                }
                if(progress!=null)
                    progress.dismiss();

                // Runs whether or not a receiver was present.
                storeNetworkAction(bundle);
            }

            @Override
            public void onComplete() {
                if(progress!=null)
                    progress.dismiss();

                // Disposing here ends the subscription once the reply has completed.
                disposable.dispose();
            }
        };
    }

    /*
    This function is used to push all the network operation in a separate table with some condition,
    so that when ever needs , all the data of that table/ or some data can be easily operated and
    run in Job dispatcher.
     */
    private void storeNetworkAction(Bundle bundle){
        // Only bundles with need_to_store set are saved. url, body and action are enough for
        // doPendingAction to rebuild the request. The pending job is scheduled each time with
        // replace-current, so a single job drains all saved rows.
        boolean needToStore=bundle.getBoolean("need_to_store",false);
        if(needToStore){
            ContentValues values=new ContentValues();
            values.put("url",bundle.getString("url"));
            values.put("body",bundle.getString("body"));
            values.put("action",
                    bundle.getInt("action"));
            ContentResolver resolver=context.getContentResolver();
            resolver.insert(PendingContract.Entries.CONTENT_URI,values);
            JobDispatcherUtilities.schedulePendingAction(context);
        }
    }
}
