/*
 * Runs the app's background jobs under Firebase JobDispatcher. onStartJob keeps the job's
 * parameters and starts a myTask, whose doInBackground picks the work by job tag: replaying stored
 * requests for "pending_job", a personalized query plus a weekly favourite cleanup for the
 * reminder tag, or a cached-tournament refresh for "tor_update". Network work goes through
 * NetworkCall with a MyReceiver on the main looper. Replies that reach networkResultReceiver are
 * stored with Constants.storeTournamentInfo and, for the personalized query, move the last-query
 * time and value kept in Info. Favourites are read and cleared through the content provider, and
 * their OneSignal tags are removed.
 */
package veltavo.tennis.Job;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.onesignal.OneSignal;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import veltavo.tennis.ContentProvider.BracketContents;
import veltavo.tennis.ContentProvider.CacheContents;
import veltavo.tennis.ContentProvider.PendingContract;
import veltavo.tennis.Network.NetworkCall;
import veltavo.tennis.Network.QueryMaker;
import veltavo.tennis.Utils.Communicator;
import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.Info;
import veltavo.tennis.Utils.JsonCreator;
import veltavo.tennis.Utils.MyReceiver;

import org.json.JSONObject;

public class BgJobDispatcher extends JobService implements Communicator {
    String TAG="JOBDISPATCHER";
    /**
     * Set in onStartJob before the task starts. Each myTask keeps the one it was started with,
     * reads the tag from it and passes it back to jobFinished.
     */
    private JobParameters parameters=null;

    @Override
    public boolean onStartJob(JobParameters job) {
        job.getExtras();
        parameters=job;
        new myTask().execute();
        // true: the job is still running until myTask calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks the dispatcher to reschedule the job if it is stopped before
        // jobFinished is called.
        return true;
    }

    /**
     * Expects extras with a "data" string holding JSON with tor_id and lastModified, as scheduled
     * by JobDispatcherUtilities.scheduleTournamentAction. Each cached row for that id whose stored
     * result has a different lastModified triggers a fetch of the tournament, and its reply
     * arrives under the name "tor_update".
     */
    private void tournamentUpdate(JobParameters parameters){
        JSONObject data= JsonCreator.convertJSonObject(parameters.getExtras().getString("data"));

        String id=(String)JsonCreator.getFromJSONObj(data,"tor_id");
        long newLastmodified=(long)JsonCreator.getFromJSONObj(data,"lastModified");
        String where = "m_lab_id=?";
        String[] whereagrs =new String[]{id};
        Cursor cursor=getContentResolver().query(CacheContents.Entries.CONTENT_URI,
                null,where,whereagrs,null);
        if(cursor.getColumnCount()>0){
            //ITS IN FAV FIND LAST MODIFIED DATE
            while (cursor.moveToNext()){
                String result=cursor.getString(cursor.getColumnIndex("result"));
                JSONObject object=JsonCreator.convertJSonObject(result);
                long lastmodified=(long)JsonCreator.getFromJSONObj(object,"lastModified");
                // Any difference triggers a fetch, not only a newer value: a stored 1000 against
                // an incoming 2000 fetches, and so does a stored 2000 against an incoming 1000.
                if(newLastmodified!=lastmodified){
                    QueryMaker maker=new QueryMaker();
                    String query=maker.getTournament_by_id(id);
                    Bundle bundle_d=new Bundle();
                    bundle_d.putString("url",query);
                    bundle_d.putString("query_name","tor_update");
                    // The receiver posts to the main looper, so results come back on the main
                    // thread even though this method runs in doInBackground.
                    bundle_d.putParcelable("receiver",new MyReceiver(new Handler(Looper.getMainLooper()),this));
                    bundle_d.putInt("action",Constants.GET);
                    NetworkCall networkCall=new NetworkCall(this);
                    networkCall.doNetworkAction(bundle_d);
                }
            }
        }
        cursor.close();
    }

    //Queries the server for the personalized tournaments while the app is not running.
    private void doDailyQuery(){
        // Asks for tournaments matching the stored criteria, passing the last stored query value
        // to QueryMaker; the reply is handled under "per_query".
        Info info=new Info(getBaseContext());
        Calendar c=Calendar.getInstance();
        long lastQuery=info.getLastQueryTime();
        long currentTime=c.getTimeInMillis();
        long diff=currentTime-lastQuery;
        long oneHour = TimeUnit.HOURS.toMillis( 1 );
        String criteria=info.getCriteria();
        QueryMaker maker=new QueryMaker();
        String query=maker.getPersonalized(criteria,new Info(getBaseContext()).getLastQueryValue());
        Bundle bundle=new Bundle();
        bundle.putString("url",query);
        bundle.putString("query_name","per_query");
        bundle.putParcelable("receiver",new MyReceiver(new Handler(Looper.getMainLooper()),this));
        bundle.putInt("action",Constants.GET);
        // NetworkCall keeps its service, context and QueryMaker in static fields, so this
        // constructor replaces them for every instance.
        NetworkCall call=new NetworkCall(getBaseContext());
        call.doNetworkAction(bundle);
    }
    //Once a week, removes the fav of brackets and tournaments whose last day is more than 7 days ago.
    private void doweeklyCheck(){
        long oneWeek = TimeUnit.DAYS.toMillis(7);
        Calendar c=Calendar.getInstance();
        long currentTime=c.getTimeInMillis();
        Info info=new Info(getApplicationContext());
        long lastquery=info.getWeelyQueryData();
        long diff=currentTime-lastquery;
        // Runs only when more than seven days (604,800,000 ms) have passed since the stored weekly
        // date. Eight days gives a diff of 691,200,000 and runs; exactly seven days does not. The
        // date is saved only after both passes finish.
        if(oneWeek<diff){
            forBracket(currentTime,oneWeek);
            forTournament(currentTime,oneWeek);
            info.setWeelyQueryDate();
        }
    }

    /**
     * Clears fav on every favourite bracket whose last_day is more than a week before currentTime,
     * matching rows by m_lab_id, and removes the OneSignal tag named by that id; forTournament
     * does the same on the tournament cache.
     */
    private void forBracket(long currentTime,long oneWeek){
        String where="fav=?";
        String[] whereArg={"1"};
        ContentResolver resolver= this.getContentResolver();
        Cursor cursor= resolver.query(BracketContents.Entries.CONTENT_URI,
                null,where,whereArg,null);
        where="m_lab_id=?";
        while (cursor.moveToNext()){
            long lastDate=cursor.getLong(cursor.getColumnIndex("last_day"));
            long diff=currentTime-lastDate;
            if(diff>oneWeek){
                String mlabId=cursor.getString(cursor.getColumnIndex("m_lab_id"));
                String[] args={mlabId};
                ContentValues content_values=new ContentValues();
                content_values.put("fav",false);
                resolver.update(BracketContents.Entries.CONTENT_URI,content_values,where,args);
                OneSignal.deleteTag(mlabId);
            }
        }
        cursor.close();
    }
    private void forTournament(long currentTime,long oneWeek){
        String where="fav=?";
        String[] where_args={"1"};
        ContentResolver resolver= this.getContentResolver();
        Cursor cursor= resolver.query(CacheContents.Entries.CONTENT_URI,
                null,where,where_args,null);
        where="m_lab_id=?";
        while (cursor.moveToNext()){
            long lastDate=cursor.getLong(cursor.getColumnIndex("last_day"));
            // last_day is compared as epoch milliseconds against currentTime, the same as in
            // forBracket.
            long diff=currentTime-lastDate;
            if(diff>oneWeek){
                String mlabId=cursor.getString(cursor.getColumnIndex("m_lab_id"));
                String[] args={mlabId};
                ContentValues content_values=new ContentValues();
                content_values.put("fav",false);
                resolver.update(CacheContents.Entries.CONTENT_URI,content_values,where,args);
                OneSignal.deleteTag(mlabId);
            }
        }
        cursor.close();
    }

    /**
     * Acts only on successful replies; failed ones, and the "bracket" name, pass through with
     * nothing done. query_name is the one set in the request bundle, which NetworkCall sends back
     * with "result" added.
     */
    @Override
    public void networkResultReceiver(int resultCode, Bundle data) {
        String query_name=data.getString("query_name");
        if(resultCode==Constants.SUCCESS){
            switch (query_name){
                case "per_query":
                    long last_modified=Constants.storeTournamentInfo(getBaseContext(),data);
                    Info info=new Info(getBaseContext());
                    // The query time is recorded on every successful reply, even an empty one.
                    info.setLastQueryTime();
                    // An empty reply gives 0; the watermark stays where it was.
                    if (last_modified != 0)
                        info.setLastQueryValue(last_modified);
                    break;
                case "tor_update":
                    Constants.storeTournamentInfo(getBaseContext(),data);
                    break;
                case "bracket":
                    break;
            }
        }
    }

    @Override
    public void changeFragment(Fragment frag, Fragment add) {

    }

    /**
     * Runs the chosen work off the main thread, then reports the job done from onPostExecute on
     * the main thread.
     */
    class myTask extends AsyncTask<Void,Void,Void>{
        private final JobParameters parameters=BgJobDispatcher.this.parameters;

        @Override
        protected Void doInBackground(Void... voids) {
            String tag=parameters.getTag();
            // An unknown tag does no work, and the job is still finished.
            if (tag.equals("pending_job")){
                doPendingAction();
            }else if(tag.equals(JobDispatcherUtilities.REMINDER_JOB_TAG)){
                doDailyQuery();
                doweeklyCheck();
            }else if(tag.equals("tor_update")){
                tournamentUpdate(parameters);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // false means no retry is requested. The requests issued in doInBackground run on
            // their own threads, so the job is reported finished once they are sent, not when the
            // replies arrive.
            jobFinished(parameters,false);
        }
    }


    /*
    This function execute network operation request which are stored for later execution.
     */
    public void doPendingAction(){
        // Replays every row of the pending table through one NetworkCall and deletes each row
        // right after sending it. The replay bundle has no receiver and no need_to_store flag, so
        // replies are not reported back and a failed replay is not stored again.
        ContentResolver resolver= this.getContentResolver();
        Cursor cursor=resolver.query(PendingContract.Entries.CONTENT_URI,
                null,null,null,null);
        NetworkCall networkCall=new NetworkCall(getBaseContext());
        while (cursor.moveToNext()){
            String query=cursor.getString(cursor.getColumnIndex
                    ("url"));
            String body=cursor.getString(cursor.getColumnIndex
                    ("body"));
            String id=cursor.getString(cursor.getColumnIndex
                    ("_id"));
            int action=cursor.getInt(cursor.getColumnIndex
                    ("action"));
            Bundle bundle=new Bundle();
            bundle.putString("url",query);
            bundle.putString("body",body);
            bundle.putInt("action",action);
            networkCall.doNetworkAction(bundle);

            resolver.delete(PendingContract.Entries.CONTENT_URI,"_id=?",
                    new String[]{id});
        }
        cursor.close();
    }

}
