/*
 * Holds one progress notification that create() builds the first time it is called.
 * showNotification writes a percentage and a progress value into its layout and posts it, and
 * dismissNotification removes it. create must run before either of these, since both use the
 * static nf and nm that it sets.
 */
package com.bradatro.eforp.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bradatro.eforp.views.activity.MainActivity;
import com.bradatro.hengsheng.R;

public class NotificationPrompt {
	private static final int NF_ID = 1;
	private static Notification nf;
	private static NotificationManager nm;
	public static Context context = null;
	private static NotificationPrompt mInstance = null;

	private NotificationPrompt(Context c) {
		context = c;
	}
	public static synchronized void create(Context context) {

		// Later calls keep the first context and notification unchanged.
		if (mInstance == null) {
			mInstance = new NotificationPrompt(context);
			nf = new Notification(R.drawable.icon, "QuQi", System
					.currentTimeMillis());
			nf.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
			nf.icon = R.drawable.icon;
			nf.contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification);
			nf.contentView.setProgressBar(R.id.ProgressBar01, 100, 0, false);
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	public static void showNotification(int progress) {
		nf.contentView.setTextViewText(R.id.TextView01, String.valueOf(progress) + "%");
		nf.contentView.setProgressBar(R.id.ProgressBar01, 100, progress, false);
		// Posting under the fixed NF_ID replaces the notification already shown instead of adding
		// a new one, so repeated progress calls update a single entry.
		nm.notify(NF_ID, nf);
	}

	public static void dismissNotification() {
		nm.cancel(NF_ID);
	}
}
