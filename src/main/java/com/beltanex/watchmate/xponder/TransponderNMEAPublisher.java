/*
 * Writes a string to an already connected socket, on a new background thread for each call, so the
 * caller never blocks on the write.
 */
package com.beltanex.watchmate.xponder;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class TransponderNMEAPublisher {
    private final static String TAG = "TranspondNMEAPub";

    public void sendNMEAMessage(final Socket socket,final String request){
        new Thread(new Runnable() {
            @Override
            public void run() {

                try{

                    Log.d(TAG,"sendNMEARequest(final Socket socket, final String request)");
                    // The writer is flushed but not closed, which leaves the socket open. No line
                    // terminator is added, so request must carry its own, and failures are only
                    // logged.
                    BufferedWriter  bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

                    bufferedWriter.write(request);
                    bufferedWriter.flush();

                }catch(Exception ex){
                    Log.e(TAG,"Unable to send nmea message: ",ex);
                }

            }

        }).start();

    }


}
