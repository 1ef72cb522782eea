/*
 * Applies one settings change on a background thread and tracks when it finished. applySetting
 * shows the new summary at once, saves the old and new values, then runs doSettingsChange off the
 * main thread. Back on the main thread, the result selects either commit or a restored summary
 * plus rollback. isOperationInProgress reports true during the call and for five seconds after it.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.xponder.TransponderClient;

import java.util.concurrent.TimeUnit;

/**
 * A helper class for executing asynchronous tasks representing settings, while delaying some events which
 * may force the app/data to go out of sync in the process.
 *
 * @param <T> The type of the settings value which needs to be committed.
 */
public abstract class AbstractSettingsAsyncTask<T> {

    private static final String TAG = "SettingsAsyncTask";
    private static final long OPERATION_LAG_TIME = TimeUnit.SECONDS.toMillis(5);

    private final Preference mPreference;
    private final Context mApplicationContext;
    private final TransponderClient mTransponderClient;

    /**
     * Written from both the background thread and the main thread, hence volatile; holds uptime in
     * milliseconds.
     */
    private volatile Long mOperationFinishedMillis = 0L;

    private CharSequence mOldSummary;
    private T mOldValue;
    private T mNewValue;

    protected AbstractSettingsAsyncTask(Context context, Preference preference, TransponderClient transponderClient) {
        mApplicationContext = context;
        mPreference = preference;
        mTransponderClient = transponderClient;
    }

    public boolean isOperationInProgress() {
        // Example: a finish at uptime 10000 ms means in progress until 15000 ms; during the call
        // the stored value plus the lag equals exactly Long.MAX_VALUE, so the sum does not
        // overflow.
        return SystemClock.uptimeMillis() < (mOperationFinishedMillis + OPERATION_LAG_TIME);
    }

    public void applySetting(CharSequence newSummary, T oldValue, T newValue) {
        mOldSummary = mPreference.getSummary();
        mPreference.setSummary(newSummary);

        // These fields hold one change at a time; a second applySetting before the first finishes
        // overwrites them.
        mOldValue = oldValue;
        mNewValue = newValue;

        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Pushing the finish time far ahead keeps the operation counted as in progress
                    // while the transponder call runs, however long it takes.
                    mOperationFinishedMillis = Long.MAX_VALUE - OPERATION_LAG_TIME;
                    doSettingsChange(mTransponderClient, mNewValue);
                    return true;

                } catch (Exception e) {
                    Log.w(TAG, "Failed to set preference", e);
                    return false;
                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {

            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Any exception from doSettingsChange arrives here as false: the optimistic
                // summary is replaced by the saved one and a toast reports the failure.
                if (!result) {
                    mPreference.setSummary(mOldSummary);
                    Toast.makeText(mApplicationContext, R.string.settings_change_failed, Toast.LENGTH_SHORT).show();
                }


                if (result) {
                    commit(mNewValue);
                } else {
                    rollback(mOldValue);
                }

                // Stamped after commit or rollback, so the five-second window starts from the real
                // end of the operation.
                mOperationFinishedMillis = SystemClock.uptimeMillis();
            }
        };
        asyncTask.execute();
    }

    protected abstract void doSettingsChange(TransponderClient transponderClient, T newValue) throws Exception;

    protected void commit(T newValue) {

    }

    protected void rollback(T oldValue){

    }
}
