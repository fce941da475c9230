/*
 * Fourth step: rates timeline item 3 on the app's update status and, on every path past the item
 * lookup, hands over to the server step on the UI thread. On a device whose Build fields match the
 * listed patterns, it sets a warning and skips the query. Otherwise it asks the Play Core
 * AppUpdateManager for update info and rates the item in the async listeners.
 */
package it.brivario.meet.diagnostic;

import android.os.Build;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import timeline.DiagnosticItem;

import it.brivario.meet.BuildConfig;
import it.brivario.meet.R;
import it.brivario.meet.activity.DiagnosticsActivity;

class UpdateTest extends AbstractTest {
	
	UpdateTest(DiagnosticsActivity activity) {
		super(activity);
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		
		DiagnosticsActivity diagnosticsActivity = activity.get();
		if (diagnosticsActivity == null) { return true; }
		diagnosticsActivity.runOnUiThread(() -> diagnosticsActivity.timelineView.smoothScrollByOffset(3));
		
		DiagnosticItem child3 = diagnosticsActivity.adapter.getItem(3);
		if (child3 == null) {
			diagnosticsActivity.onError(diagnosticsActivity.getString(R.string.diagnostics_unable));
			return false;
		}
		
		// A match on any one field is enough, except BRAND and DEVICE, which must both start with
		// "generic".
		if (Build.FINGERPRINT.startsWith("generic")
		    || Build.FINGERPRINT.startsWith("unknown")
		    || Build.MODEL.contains("google_sdk")
		    || Build.MODEL.contains("Emulator")
		    || Build.MODEL.contains("Android SDK built for x86")
		    || Build.BOARD.equals("QC_Reference_Phone")
		    || Build.MANUFACTURER.contains("Genymotion")
		    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
		    || Build.PRODUCT.equals("google_sdk")) {
			diagnosticsActivity.setItemWarning(child3, diagnosticsActivity.getString(R.string.remote_config_emulator));
			diagnosticsActivity.runOnUiThread(() -> new ServerTest(diagnosticsActivity).execute());
			return true;
		}
		
		// The server step starts from the success or failure listener of the update query, so
		// the chain continues either way.
		AppUpdateManagerFactory.create(diagnosticsActivity).getAppUpdateInfo().addOnSuccessListener(app -> {
			// Both branches give a warning rather than an error, so the chain continues either
			// way.
			if (app.updateAvailability() == 2) {
				diagnosticsActivity.setItemWarning(child3, diagnosticsActivity.getString(R.string.diagnostics_old_version_2));
			} else if (app.availableVersionCode() < BuildConfig.VERSION_CODE) {
				// For example, with a VERSION_CODE of 12 and an available code of 10, this branch
				// gives a warning that names VERSION_NAME. An available code of 12 or more falls
				// through to success.
				diagnosticsActivity.setItemWarning(child3, String.format(diagnosticsActivity.getString(R.string.diagnostics_old_version), BuildConfig.VERSION_NAME));
			} else {
				diagnosticsActivity.setItemSuccess(child3);
			}
			
			diagnosticsActivity.runOnUiThread(() -> new ServerTest(diagnosticsActivity).execute());
		}).addOnFailureListener(e -> {
			// A failed query marks the item with the generic unable text as a warning, not an
			// error.
			diagnosticsActivity.setItemWarning(child3, diagnosticsActivity.getString(R.string.diagnostics_unable));
			diagnosticsActivity.runOnUiThread(() -> new ServerTest(diagnosticsActivity).execute());
		});
		
		// The update result arrives through the listeners, so this true is returned before item 3
		// is rated.
		return true;
	}
}
