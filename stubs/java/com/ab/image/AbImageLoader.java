// Stand-in for andbase's AbImageLoader: downloads a picture off the main thread and shows it
// in an ImageView on the main thread.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbImageLoader {
	private final Context context;

	public AbImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public void display(final ImageView view, final String url) {
		// The tag keeps the latest url: a picture that arrives after a newer request is dropped.
		view.setTag(url);
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListener() {
			Bitmap bitmap;

			@Override
			public void get() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						InputStream in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.d("AbImageLoader", url + ": " + e);
				}
			}

			@Override
			public void update() {
				if (bitmap != null && url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
		AbTaskPool.getInstance().execute(item);
	}
}
