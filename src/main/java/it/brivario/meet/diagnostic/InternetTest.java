/*
 * Checks internet access by pinging a configurable domain and then a configurable IP, each with a
 * five-second timeout, and marks timeline item 2 with the result. Only a reachable domain counts
 * as success, and only then is the next test, UpdateTest, started from the UI thread.
 */
package it.brivario.meet.diagnostic;

import network.HostChecker;

import timeline.DiagnosticItem;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.activity.DiagnosticsActivity;

class InternetTest extends AbstractTest {
	
	InternetTest(DiagnosticsActivity activity) {
		super(activity);
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		DiagnosticsActivity diagnosticsActivity = activity.get();
		// With the screen gone there is nowhere to report, so the task ends quietly.
		if (diagnosticsActivity == null) { return true; }
		App app = (App) diagnosticsActivity.getApplication();
		diagnosticsActivity.runOnUiThread(() -> diagnosticsActivity.timelineView.smoothScrollByOffset(2));
		// Holds the message of the last ping that threw; if neither threw, it stays empty and the
		// error text is formatted with it as is.
		String errorString = "";
		boolean canPingDomain = false;
		try {
			canPingDomain = HostChecker.forHost(app.getPreference("ping_domain", "google.com"))
			                           .setTimeout(5000) // timeout 5seconds
			                           .ping()
			                           .isReachable();
		} catch (Exception googleException) {
			errorString = googleException.getMessage();
		}
		boolean canPingIp = false;
		try {
			canPingIp = HostChecker.forHost(app.getPreference("ping_ip", "8.8.8.8"))
			                       .setTimeout(5000) // timeout 5seconds
			                       .ping()
			                       .isReachable();
		} catch (Exception googleDNSException) {
			// This overwrites any domain error, so when both pings throw, the IP message is the
			// one shown.
			errorString = googleDNSException.getMessage();
		}
		
		DiagnosticItem child2 = diagnosticsActivity.adapter.getItem(2);
		
		// Without item 2 there is nothing to mark, so the test reports a general failure instead.
		if (child2 == null) {
			diagnosticsActivity.onError(diagnosticsActivity.getString(R.string.diagnostics_unable));
			return false;
		}
		
		if (canPingDomain) {
			diagnosticsActivity.setItemSuccess(child2);
			// AsyncTask must be started on the UI thread, hence runOnUiThread rather than calling
			// execute here.
			diagnosticsActivity.runOnUiThread(() -> new UpdateTest(diagnosticsActivity).execute());
		} else if (canPingIp) {
			diagnosticsActivity.setItemError(child2, String.format(diagnosticsActivity.getString(R.string.diagnostic_error_connection), errorString));
		} else {
			diagnosticsActivity.setItemError(child2, String.format(diagnosticsActivity.getString(R.string.diagnostic_error_connection_ping), errorString));
		}
		
		return true;
	}
}
