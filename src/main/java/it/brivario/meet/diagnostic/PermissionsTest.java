/*
 * First step of the diagnostics chain. It starts a Dexter check of a fixed list of permissions and
 * returns at once. The result arrives later in the listener, which rates timeline item 0 and
 * starts the network step on the UI thread when the user may make audio or video calls or only
 * join meetings. The rating comes from PermissionsManager and the user's flags, not from the
 * Dexter report.
 */
package it.brivario.meet.diagnostic;

import android.Manifest;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import timeline.DiagnosticItem;

import it.brivario.meet.R;
import it.brivario.meet.activity.DiagnosticsActivity;
import it.brivario.meet.model.User;
import it.brivario.meet.utility.PermissionsManager;

import java.util.List;

public class PermissionsTest extends AbstractTest {
	
	public PermissionsTest(DiagnosticsActivity activity) {
		super(activity);
	}
	
	@Override
	protected Boolean doInBackground(Void... param) {
		final DiagnosticsActivity diagnosticsActivity = activity.get();
		if (diagnosticsActivity == null) { return true; }
		
		// Verifica permessi
		MultiplePermissionsListener dialogMultiplePermissionsListener = new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				
				// The item is looked up inside the callback, when the report arrives, not when the
				// step starts. If it is missing, the step stops here without hiding the progress
				// bar.
				DiagnosticItem child0 = diagnosticsActivity.adapter.getItem(0);
				if (child0 == null) {
					diagnosticsActivity.onError(diagnosticsActivity.getString(R.string.diagnostics_unable));
					return;
				}
				
				User user = diagnosticsActivity.getCurrentUser();

				// This check comes before the user's call flags, so a pending permission check is
				// an error even when calls are enabled.
				if (new PermissionsManager(diagnosticsActivity).shouldCheck()) {
					final String description = diagnosticsActivity.getString(R.string.diagnostic_permission_camera_microphone_reason);
					diagnosticsActivity.setItemError(child0, description);
				} else if (user.getCallAudio() || user.getCallVideo() || user.getMeetingParticipate()) {
					if (user.getCallAudio() || user.getCallVideo()) {
						diagnosticsActivity.setItemSuccess(child0);
						// execute is posted to the UI thread, as AsyncTask requires.
						diagnosticsActivity.runOnUiThread(() -> new NetworkTest(diagnosticsActivity).execute());
					} else {
						String description = diagnosticsActivity.getString(R.string.diagnostic_permission_camera);
						diagnosticsActivity.setItemWarning(child0, description);
						diagnosticsActivity.runOnUiThread(() -> new NetworkTest(diagnosticsActivity).execute());
					}
				} else {
					// With none of the three flags set, the item is an error and no further step
					// runs.
					String description = diagnosticsActivity.getString(R.string.diagnostic_permission_not_activated_condition);
					diagnosticsActivity.setItemError(child0, description);
				}
				
				// Reached after every branch above, so the progress bar hides and the list redraws
				// whichever status was set.
				diagnosticsActivity.hideProgressBar();
				diagnosticsActivity.adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				// Continuing the request lets the system permission dialog appear without a custom
				// rationale.
				token.continuePermissionRequest();
			}
		};
		
		// Scrolls the timeline to this step's row. Each step uses the offset equal to its item
		// index.
		diagnosticsActivity.runOnUiThread(() -> diagnosticsActivity.timelineView.smoothScrollByOffset(0));
		
		// Any Dexter error goes to onError, and the network step does not start.
		Dexter.withContext(diagnosticsActivity)
		      .withPermissions(Manifest.permission.CAMERA,
		                       Manifest.permission.INTERNET,
		                       Manifest.permission.ACCESS_NETWORK_STATE,
		                       Manifest.permission.ACCESS_WIFI_STATE,
		                       Manifest.permission.BLUETOOTH,
		                       Manifest.permission.RECORD_AUDIO,
		                       Manifest.permission.READ_PHONE_STATE,
		                       Manifest.permission.MODIFY_AUDIO_SETTINGS,
		                       Manifest.permission.VIBRATE,
		                       Manifest.permission.WAKE_LOCK,
		                       Manifest.permission.CALL_PHONE)
		      .withListener(dialogMultiplePermissionsListener)
		      .withErrorListener(diagnosticsActivity::onError)
		      .check();
		
		// The outcome is delivered through the listener, so this true only means the check was
		// started.
		return true;
	}
}
