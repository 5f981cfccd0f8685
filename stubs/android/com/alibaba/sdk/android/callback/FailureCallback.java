// Stand-in for the Alibaba short-video recorder SDK (com.alibaba.sdk.android), which no registry
// here serves: told when the recorder cannot be opened.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
	void onFailure(int code, String msg);
}
