/*
 * Shows a short toast whose text is looked up by string resource name, always on the main thread
 * whichever thread calls show. The constructor resolves the text once, and a null context makes
 * the object do nothing.
 */
package com.beltanex.watchmate.mvp;

import android.content.Context;
import android.widget.Toast;

import com.beltanex.watchmate.main.MainThreadHandler;

public class ViewToaster implements Runnable {

    private final Context mContext;
    private final String mToastText;

    public ViewToaster(Context context, String textResourceName) {
        mContext = context;
        if (mContext == null) {
            mToastText = null;
        } else {
            String packageName = context.getApplicationContext().getPackageName();
            int textResourceId = context.getResources().getIdentifier(textResourceName, "string", packageName);
            mToastText = context.getString(textResourceId);
        }
    }

    public void show() {
        if (MainThreadHandler.isMainThread()) {
            run();
        } else {
            // Off the main thread the object posts itself, so run executes later on the main
            // handler's thread, where a toast can be shown.
            MainThreadHandler.sMainHandler.post(this);
        }
    }

    @Override
    public void run() {
        if (mContext != null) {
            Toast.makeText(mContext, mToastText, Toast.LENGTH_SHORT).show();
        }
    }
}
