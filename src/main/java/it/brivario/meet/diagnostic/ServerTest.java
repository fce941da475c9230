/*
 * Fifth step of the chain. It takes the host from the server URL, pings it, then scans TCP port
 * 443. At the first failed check it sets item 4 to an error and returns false. Only when both
 * checks pass is the item a success and the notification step started on the UI thread.
 */
package it.brivario.meet.diagnostic;

import network.HostChecker;
import network.PortChecker;

import timeline.DiagnosticItem;

import it.brivario.meet.R;
import it.brivario.meet.activity.DiagnosticsActivity;

import java.net.URI;
import java.net.URISyntaxException;

class ServerTest extends AbstractTest {
	
	ServerTest(DiagnosticsActivity activity) {
		super(activity);
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		String errorString;
		String host = "";
		DiagnosticsActivity diagnosticsActivity = activity.get();
		if (diagnosticsActivity == null) { return true; }
		
		diagnosticsActivity.runOnUiThread(() -> diagnosticsActivity.timelineView.smoothScrollByOffset(4));
		
		// If the URL cannot be parsed, host stays empty and errorString keeps the parse message,
		// which is shown if the ping then fails. On success, errorString starts empty.
		try {
			URI jitsiURI = new URI(diagnosticsActivity.getServerUrl());
			host = jitsiURI.getHost();
			errorString = "";
		} catch (URISyntaxException uriSyntaxException) {
			uriSyntaxException.printStackTrace();
			errorString = uriSyntaxException.getMessage();
		}
		
		DiagnosticItem child4 = diagnosticsActivity.adapter.getItem(4);
		if (child4 == null) {
			diagnosticsActivity.onError(diagnosticsActivity.getString(R.string.diagnostics_unable));
			return false;
		}
		
		// Each check waits up to 6000 ms. Any failure ends the chain with false.
		boolean isIpReachable = false;
		try {
			isIpReachable = HostChecker.forHost(host)
			                           .setTimeout(6000) // timeout 6seconds
			                           .ping()
			                           .isReachable();
		} catch (Exception e) {
			e.printStackTrace();
			errorString = e.getMessage();
		}
		
		// For example, a ping that throws leaves isIpReachable false and its message in
		// errorString, so the error text shows the host and that message, and the port scan is
		// never run.
		if (!isIpReachable) {
			diagnosticsActivity.setItemError(child4, diagnosticsActivity.getString(R.string.diagnostic_error_meet, host, errorString));
			return false;
		}
		
		boolean hasOpenPort = false;
		try {
			// The port counts as open when the TCP scan of port 443 returns at least one result.
			hasOpenPort = PortChecker.forHost(host)
			                         .useTcp()
			                         .setPort(443)
			                         .setTimeout(6000)
			                         .scan()
			                         .size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			errorString = e.getMessage();
		}
		
		// The message is formatted with the host, port 443 and errorString, which holds the scan's
		// exception message when the scan threw, or otherwise whatever it held before the scan.
		if (!hasOpenPort) {
			diagnosticsActivity.setItemError(child4, String.format(diagnosticsActivity.getString(R.string.diagnostic_error_meet_2), host, 443, errorString));
			return false;
		} else {
			diagnosticsActivity.setItemSuccess(child4);
			diagnosticsActivity.runOnUiThread(() -> new NotificationTest(diagnosticsActivity).execute());
			return true;
		}
	}
}
