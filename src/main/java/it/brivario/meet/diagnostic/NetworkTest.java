/*
 * Second step of the diagnostics chain, run off the UI thread. It asks the system
 * ConnectivityManager for the active network, marks timeline item 1 as a pass or an error, and on
 * a pass starts the internet step on the UI thread. If the activity is gone, it stops quietly and
 * returns true. If item 1 is missing, it reports a general error and returns false.
 */
package it.brivario.meet.diagnostic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import timeline.DiagnosticItem;

import it.brivario.meet.R;
import it.brivario.meet.activity.DiagnosticsActivity;

class NetworkTest extends AbstractTest {
	
	NetworkTest(DiagnosticsActivity activity) {
		super(activity);
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		DiagnosticsActivity diagnosticsActivity = activity.get();
		if (diagnosticsActivity == null) { return true; }
		diagnosticsActivity.runOnUiThread(() -> diagnosticsActivity.timelineView.smoothScrollByOffset(1));
		ConnectivityManager connectivityManager = (ConnectivityManager) diagnosticsActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnectionSpeedFast = false;
		try {
			// A null ConnectivityManager gives a null network, which leaves isConnectionSpeedFast
			// false, as does any exception caught below.
			NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
			// Only a connected mobile or Wi-Fi network passes. Any other network type, or a
			// network that is not yet connected, counts as no connection.
			if ((activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.getState() == NetworkInfo.State.CONNECTED)
			    || (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.getState() == NetworkInfo.State.CONNECTED)) {
				isConnectionSpeedFast = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		DiagnosticItem child1 = diagnosticsActivity.adapter.getItem(1);
		
		if (child1 == null) {
			diagnosticsActivity.onError(diagnosticsActivity.getString(R.string.diagnostics_unable));
			return false;
		}
		
		// The chain continues only on success. Without a connection, later steps are never run.
		if (isConnectionSpeedFast) {
			diagnosticsActivity.setItemSuccess(child1);
			diagnosticsActivity.runOnUiThread(() -> new InternetTest(diagnosticsActivity).execute());
		} else {
			String description = diagnosticsActivity.getString(R.string.diagnostic_connection_error);
			diagnosticsActivity.setItemError(child1, description);
		}
		
		return true;
	}
}
