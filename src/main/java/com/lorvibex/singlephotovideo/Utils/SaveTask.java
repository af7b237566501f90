/*
 * Saves a bitmap to storage on a background thread while a progress dialog is shown, then passes
 * the saved path to a callback. The constructor records the bitmap's width and height up front.
 * doInBackground names the file from the app name plus the current epoch milliseconds and
 * delegates the write to Utils.saveImage. onPostExecute dismisses the dialog, then either calls
 * savingCompleted or shows a failure toast when no path was produced.
 */
package com.lorvibex.singlephotovideo.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvibex.singlephotovideo.R;

import java.util.Calendar;

public class SaveTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private int mBitmapWidth, mBitmapHeight;
    private Bitmap bitmap;
    private String SavedPath;
    private ProgressDialog pd;
    private SaveTaskCompleted saveTaskCompleted;

    public interface SaveTaskCompleted {
        void savingCompleted(String filepath);
    }

    public SaveTask(Context context, Bitmap bmp, SaveTaskCompleted saveTaskCompleted) {
        this.mContext = context;
        this.mBitmapWidth = bmp.getWidth();
        this.mBitmapHeight = bmp.getHeight();
        this.bitmap = bmp;
        this.saveTaskCompleted = saveTaskCompleted;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(mContext);
        pd.setMessage("Processing..");
        pd.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A zero width or height skips the save and leaves SavedPath null, so onPostExecute
        // reports failure.
        if (bitmap != null && mBitmapWidth != 0 && mBitmapHeight != 0) {
            String filename = mContext.getString(R.string.app_name) + Calendar.getInstance().getTimeInMillis();
            SavedPath = Utils.saveImage(bitmap, mBitmapWidth, mBitmapHeight, filename);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        pd.dismiss();
        if (!TextUtils.isEmpty(SavedPath)) {
            saveTaskCompleted.savingCompleted(SavedPath);
        } else {
            Toast.makeText(mContext, "Saving Failed", Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(aVoid);
    }
}
