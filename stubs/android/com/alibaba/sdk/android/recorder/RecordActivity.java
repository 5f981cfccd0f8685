// Stand-in for the Alibaba short-video recorder SDK (com.alibaba.sdk.android), which no registry
// here serves: the recorder screen. There is no camera here, so it "records" at once: it writes a
// small clip file (.mp4) and one thumbnail JPEG into the app's cache dir and finishes with
// RESULT_OK and the extras "path" (the clip), "thumbnail" (String[] of image paths) and
// "duration" (long, ms). If the files cannot be written it finishes with RESULT_CANCELED and no data.
package com.alibaba.sdk.android.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class RecordActivity extends Activity {

	private static final long CLIP_DURATION = 10 * 1000L;
	private static final int CLIP_SIZE = 8 * 1024;
	private static final int THUMBNAIL_SIZE = 240;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File clip;
		File thumbnail;
		try {
			clip = File.createTempFile("record_", ".mp4", getCacheDir());
			thumbnail = new File(getCacheDir(), clip.getName().replace(".mp4", ".jpg"));
			writeClip(clip);
			writeThumbnail(thumbnail);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", clip.getAbsolutePath());
		data.putExtra("thumbnail", new String[] { thumbnail.getAbsolutePath() });
		data.putExtra("duration", CLIP_DURATION);
		setResult(RESULT_OK, data);
		finish();
	}

	private void writeClip(File clip) throws IOException {
		byte[] bytes = new byte[CLIP_SIZE];
		new Random().nextBytes(bytes);
		FileOutputStream out = new FileOutputStream(clip);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private void writeThumbnail(File thumbnail) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x33, 0x66, 0x99));
		FileOutputStream out = new FileOutputStream(thumbnail);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
