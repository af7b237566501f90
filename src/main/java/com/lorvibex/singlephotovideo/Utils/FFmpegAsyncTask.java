/*
 * Runs an external command as a child process on a background thread and reports the outcome to a
 * listener on the UI thread. Callers must call setCommandStrings, and may call setFilePath, before
 * execute; the arguments passed to execute are ignored. doInBackground logs the merged output line
 * by line and returns 0 when the exit status is zero, or 1 on a nonzero status or an exception.
 * onPostExecute turns 0 into onFFmpegCompleted with the stored path and 1 into onError.
 */
package com.lorvibex.singlephotovideo.Utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpegAsyncTask extends AsyncTask<String, Integer, Long> {

    private static final String TAG = FFmpegAsyncTask.class.getSimpleName();
    private OnFFmpegCompleteListener listener;
    private String[] commandStrings;
    private String filePath = "";
    AnimationDrawable frameAnimation;

    public interface OnFFmpegCompleteListener {
        void onFFmpegCompleted(String filepath);

        void onError();
    }

    public FFmpegAsyncTask(Context context, OnFFmpegCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Long doInBackground(String... strings) {

        try {
            // Takes the command from setCommandStrings, not from the execute arguments. Merging
            // stderr into stdout lets one reader drain both streams, so the child cannot stall on
            // a full error pipe.
            Process process = new ProcessBuilder()
                    .command(commandStrings)
                    .redirectErrorStream(true)
                    .start();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String aux;

            // Drain the process output until it finishes
            while ((aux = reader.readLine()) != null) {
                Log.d(TAG, aux);
            }
            reader.close();
            // A nonzero exit status means ffmpeg failed, which is reported as an error.
            if (process.waitFor() != 0) {
                return 1L;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return 1L;
        }

        return 0L;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    protected void onPostExecute(Long result) {
        // doInBackground only ever returns 0 or 1, so exactly one listener callback fires per run.
        if (result == 0) {
            listener.onFFmpegCompleted(filePath);
        } else if (result == 1) {
            listener.onError();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setCommandStrings(String[] commandStrings) {
        this.commandStrings = commandStrings;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Adds up the per-frame durations of frameAnimation in milliseconds; for example, three frames
     * of 100 ms give 300.
     */
    public int getTotalDuration() {
        int iDuration = 0;
        for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
            iDuration += frameAnimation.getDuration(i);
        }

        return iDuration;
    }
}
