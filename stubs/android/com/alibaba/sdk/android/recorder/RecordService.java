// Stand-in for the Alibaba short-video recorder SDK (com.alibaba.sdk.android), which no registry
// here serves: the recorder service (the type of CloudVideoApplication.qupaiService). It opens
// RecordActivity (declared in the app's manifest) for result.
package com.alibaba.sdk.android.recorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;

public class RecordService {

	/** firstGuide asks for the first-use guide; the stand-in recorder has none to show. */
	public void showRecordPage(Activity activity, int requestCode, boolean firstGuide, FailureCallback callback) {
		try {
			activity.startActivityForResult(new Intent(activity, RecordActivity.class), requestCode);
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onFailure(-1, e.getMessage());
			}
		}
	}
}
