// Stand-in for LitePal 1.x (org.litepal), which no registry here serves: holds the application
// Context the database is opened with. The app's Application calls initialize(Context) in onCreate.
package org.litepal;

import android.content.Context;

public class LitePalApplication {

	private static Context sContext;

	private LitePalApplication() {
	}

	/** DataSupport opens the database anew when this Context changes (a new Application). */
	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		if (sContext == null) {
			throw new IllegalStateException("LitePal is not initialized: call LitePalApplication.initialize(Context) first");
		}
		return sContext;
	}
}
