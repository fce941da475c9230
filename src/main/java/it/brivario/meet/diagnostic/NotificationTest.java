/*
 * Tests push delivery by registering the screen's receiver for "check_notification", asking the
 * diagnostics service to push a system notification with that action to this device's registration
 * id, and marking timeline item 5. The request runs asynchronously: a successful response leaves
 * item 5 to the pending CheckNotification, while an error response or call failure unregisters the
 * receiver, cancels that check and marks the item failed.
 */
package it.brivario.meet.diagnostic;

import android.content.IntentFilter;

import timeline.DiagnosticItem;

import it.brivario.meet.R;
import it.brivario.meet.activity.DiagnosticsActivity;
import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.api.HttpCode;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.NotificationData;
import it.brivario.meet.model.NotificationRequest;
import it.brivario.meet.model.NotificationResponse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NotificationTest extends AbstractTest {
	
	NotificationTest(DiagnosticsActivity activity) {
		super(activity);
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		DiagnosticsActivity diagnosticsActivity = activity.get();
		// No screen means nothing to report, so the task ends without error.
		if (diagnosticsActivity == null) { return true; }
		
		diagnosticsActivity.runOnUiThread(() -> diagnosticsActivity.timelineView.smoothScrollByOffset(5));
		// Cleared at the start of each run so a value left from an earlier run does not carry
		// over.
		diagnosticsActivity.pushReceived = false;
		
		DiagnosticItem child5 = diagnosticsActivity.adapter.getItem(5);
		if (child5 == null) {
			diagnosticsActivity.onError(diagnosticsActivity.getString(R.string.diagnostics_unable));
			return false;
		}
		
		// Registered before the push is requested so the broadcast carrying the same action set
		// below cannot arrive unheard.
		diagnosticsActivity.getBroadcastManager()
		                   .registerReceiver(diagnosticsActivity.receiver, new IntentFilter("check_notification"));
		final String deviceToken = MainActivity.getRegistrationId();
		
		// Without a registration id no push can be addressed, so the receiver registered above is
		// removed before failing.
		if (deviceToken == null) {
			diagnosticsActivity.getBroadcastManager().unregisterReceiver(diagnosticsActivity.receiver);
			diagnosticsActivity.setItemError(child5, diagnosticsActivity.getString(R.string.diagnostic_notification_error));
			return false;
		}
		
		ArrayList<String> registrationIds = new ArrayList<>();
		registrationIds.add(deviceToken);
		NotificationRequest pushNotificationDataForSender = new NotificationRequest();
		pushNotificationDataForSender.setRegistrationIds(registrationIds);
		NotificationData notificationData = new NotificationRequest().getData();
		notificationData.setType("system");
		notificationData.setAction("check_notification");
		pushNotificationDataForSender.setData(notificationData);
		
		// Created before the request; cancelled when the request fails, else it waits for the push.
		final CheckNotification checkNotification = new CheckNotification(diagnosticsActivity, child5);
		
		Call<NotificationResponse> call = ServiceFactory.createDiagnosticsService()
		                                                .checkPush(deviceToken, pushNotificationDataForSender);
		
		// enqueue returns at once; doInBackground returns true before the outcome is known, which
		// only the callbacks report.
		call.enqueue(new Callback<NotificationResponse>() {
			@Override
			public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
				
				String errorString = diagnosticsActivity.getString(R.string.diagnostics_unable);
				
				boolean responseOk = true;
				// Only HttpCode.SUCCESS keeps responseOk true; every other code, including
				// unlisted ones, fails, and unlisted codes use the generic diagnostics_unable
				// text.
				switch (response.code()) {
					case HttpCode.SUCCESS:
						break;
					case HttpCode.MALFORMED_REQUEST:
						responseOk = false;
						String host = "";
						try {
							// If the server URL cannot be parsed, host stays empty and the 400
							// message still formats.
							host = new URI(diagnosticsActivity.getServerUrl()).getHost();
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						errorString = String.format(diagnosticsActivity.getString(R.string.diagnostic_error_notification_400), host);
						break;
					case HttpCode.FORBIDDEN:
						responseOk = false;
						errorString = diagnosticsActivity.getString(R.string.account_invalid_token);
						break;
					case HttpCode.NOT_FOUND:
						responseOk = false;
						errorString = diagnosticsActivity.getString(R.string.diagnostic_error_notification_404);
						break;
					case HttpCode.FAILED_DEPENDENCY:
						responseOk = false;
						String additionalInfo = "";
						// Details are added only when both the body and its details are present;
						// otherwise an empty string fills the message.
						if (response.body() != null && response.body().getDetails() != null) {
							additionalInfo = response.body().getDetails();
						}
						errorString = diagnosticsActivity.getString(R.string.diagnostic_error_notification_424, additionalInfo);
						break;
					default:
						responseOk = false;
						break;
				}
				
				if (!responseOk) {
					// Catching IllegalArgumentException keeps the callback from crashing if the
					// receiver is no longer registered.
					try {
						diagnosticsActivity.getBroadcastManager().unregisterReceiver(diagnosticsActivity.receiver);
					} catch (IllegalArgumentException illegalArgument) {
						illegalArgument.printStackTrace();
					}
					diagnosticsActivity.setItemError(child5, errorString);
					checkNotification.cancel();
				}
				// Runs on both paths, so the test button comes back whether the response was
				// accepted or rejected.
				diagnosticsActivity.enableTestButton();
			}
			
			@Override
			public void onFailure(Call<NotificationResponse> call, Throwable throwable) {
				// The request never completed, so the pending push check is stopped before
				// reporting.
				checkNotification.cancel();
				// The message names the request URL so the unreachable endpoint is visible.
				String errorString = String.format(diagnosticsActivity.getString(R.string.diagnostic_error_notification), call.request().url());
				try {
					diagnosticsActivity.getBroadcastManager().unregisterReceiver(diagnosticsActivity.receiver);
				} catch (IllegalArgumentException illegalArgument) {
					illegalArgument.printStackTrace();
				}
				diagnosticsActivity.setItemError(child5, errorString);
				diagnosticsActivity.enableTestButton();
			}
		});
		return true;
	}
}
