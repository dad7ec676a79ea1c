/*
 * Queries the camera's recording status off the main thread and stores the parsed value in
 * Application.mRecordStatus. Operation 1 sends the record command only when the status is not
 * "Recording", and operation 2 sends it only when it is. Both operations send the same record
 * command URL. Operation 0, the default, only refreshes the stored status.
 */
package com.renvevel.aiproforremote.function;

import android.os.AsyncTask;

import com.renvevel.aiproforremote.app.Application;

import java.net.URL;

import tw.com.a_i_t.IPCamViewer.CameraCommand;

public class GetRecordStatus extends AsyncTask<URL, Integer, String> {

    int mOperation = 0;

    public GetRecordStatus() {
    }

    public GetRecordStatus(int operation) {
        super();
        mOperation = operation;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(URL... params) {

        String result = null;
        URL obtainURL = CameraCommand.commandRecordStatusUrl();
        if (obtainURL != null) {
            result = CameraCommand.sendRequest(obtainURL);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        if(result != null) {
            try {
                // Takes the text after the status key up to the next line separator. If the key is
                // absent, index [1] throws, the exception is caught, and mRecordStatus keeps its
                // previous value.
                Application.mRecordStatus = result.split("Camera.Preview.MJPEG.status.record=")[1].split(System.getProperty("line.separator"))[0];
                switch (mOperation) {
                    case 1:
                        if (Application.mRecordStatus.equals("Recording") == false) {
                            URL url = CameraCommand.commandCameraRecordUrl();
                            if (url != null) {
                                new CameraCommand.SendRequest(false).execute(url);
                            }
                        }
                        break;
                    case 2:
                        if (Application.mRecordStatus.equals("Recording") == true) {
                            URL url = CameraCommand.commandCameraRecordUrl();
                            if (url != null) {
                                new CameraCommand.SendRequest(false).execute(url);
                            }
                        }
                        break;
                    default: break;
                }
            }
            catch( Exception e){
                e.printStackTrace();
            }

        }
        super.onPostExecute(result);
    }
}
