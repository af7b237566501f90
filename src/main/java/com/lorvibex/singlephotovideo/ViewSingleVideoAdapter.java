/*
 * Feeds the video grid, showing for each file name a time decoded from the name and a thumbnail
 * taken from the video itself. getView parses a millisecond timestamp out of the name and formats
 * it. It then starts a background task that calls getVideoFrame on the file under
 * Pictures/SinglePhotoVideo and sets the result on the row's image when the task is done.
 * getVideoFrame tries a frame about twenty seconds in and falls back to a platform micro
 * thumbnail.
 */
package com.lorvibex.singlephotovideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ViewSingleVideoAdapter extends BaseAdapter{

	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The same list instance ViewSingleVideo holds, so grid positions match its indexes.
	 */
	private ArrayList<String> mVideoNames;
	ImageLoader imgLoader;
	DisplayImageOptions options;

	public ViewSingleVideoAdapter(Context context,
			ArrayList<String> videoNames) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVideoNames = videoNames;

		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder() 
		.showStubImage(android.R.drawable.ic_menu_gallery)
		.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
		.cacheOnDisk(true)
		.postProcessor(new BitmapProcessor() {			
			@Override
			public Bitmap process(Bitmap bmp) {
				return Bitmap.createScaledBitmap(bmp, 200, 200, false);
			}
		})
		.build();

	}

	@Override
	public int getCount() {
		return mVideoNames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return mVideoNames.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the grid has no recycled view to reuse; a reused row
			// gets new text here and a new image when its task finishes.
			convertView = mInflater.inflate(R.layout.adapter_viewbook, null);
		}

			//Put the date-time as the file name in MMM dd hh:mm aaa format
			TextView view=(TextView) convertView.findViewById(R.id.textView_filename);

			// Names must carry 16 leading characters, then an epoch millisecond count, then an
			// extension: for a name of that form ending in 123456789.mp4, datestr is 123456789. If
			// the last dot sits before index 16, this throws StringIndexOutOfBoundsException, and
			// non-digits make parseLong throw NumberFormatException.
			String datestr=mVideoNames.get(position).substring(16, mVideoNames.get(position).lastIndexOf("."));

			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(Long.parseLong(datestr));

			Date d=c.getTime();

			// hh and aaa give a twelve-hour clock with an AM/PM marker, in the default locale and
			// time zone.
			SimpleDateFormat format=new SimpleDateFormat("MMM dd hh:mm aaa");
			String time=format.format(d);
			view.setText(time);

			final ImageView imageThumbnail = (ImageView) convertView.findViewById(R.id.imageView1);
			
			//Get the thumbnail 
			new AsyncTask<Void, Void, Bitmap>() {

				/* (non-Javadoc)
				 * @see android.os.AsyncTask#doInBackground(Params[])
				 */
				@Override
				protected Bitmap doInBackground(Void... params) {
					// Runs on a worker thread because reading frames from a file can be slow; the
					// path is rebuilt the same way ViewSingleVideo builds it.
					return getVideoFrame(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/SinglePhotoVideo/"+mVideoNames.get(position)));
				}
				
				/* (non-Javadoc)
				 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
				 */
				@Override
				protected void onPostExecute(Bitmap result) {
					// Runs back on the UI thread; a null result from a missing or unreadable file
					// clears the image.
					imageThumbnail.setImageBitmap(result);
					super.onPostExecute(result);
				}
				
				   
				
			}.execute();

		return convertView;
	}

	
	  /** 
     * Get the bitmap for the video. 
     *  
     * @param video 
     *            the video file 
     * @return This method will return the video frame from the video file using 
     *         MediaMetadataRetriever or ThumbnailUtils.createVideoThumbnail or 
     *         return null if the file does not exists 
     */  
    public static Bitmap getVideoFrame(File video) {  
        if (video.exists()) {  
            Bitmap bitmap = null;  
            // Above API 8 a frame is read with MediaMetadataRetriever; older versions go straight
            // to ThumbnailUtils.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
                retriever.setDataSource(video.getAbsolutePath());  
  
                String height = retriever  
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);  
                String width = retriever  
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);  
  
                // The time is in microseconds, so this asks for the sync frame at or after 20
                // seconds; if none is returned, the fallback below is used.
                bitmap = retriever  
                        .getFrameAtTime(20000000,  
                                MediaMetadataRetriever.OPTION_NEXT_SYNC);  
                // Wrapped because release is declared to throw the checked IOException; a failed
                // release is ignored.
                try {
                    retriever.release();
                } catch (IOException e) {
                }
  
                if (bitmap == null) {  
                    // MICRO_KIND yields a small square thumbnail, used when no frame could be
                    // extracted.
                    bitmap = ThumbnailUtils.createVideoThumbnail(  
                            video.getAbsolutePath(),  
                            MediaStore.Video.Thumbnails.MICRO_KIND);  
                }  
            }  
            else {
            	bitmap = ThumbnailUtils.createVideoThumbnail(  
                        video.getAbsolutePath(),  
                        MediaStore.Video.Thumbnails.MICRO_KIND);  
            }
            return bitmap;  
        } else {  
            return null;  
        }  
    } 


}
