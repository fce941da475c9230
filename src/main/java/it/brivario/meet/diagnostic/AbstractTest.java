/*
 * Base for the diagnostic background tasks: each holds the diagnostics screen and, before running,
 * stamps that screen's start time and shows its progress bar.
 */
package it.brivario.meet.diagnostic;

import android.os.AsyncTask;

import it.brivario.meet.activity.DiagnosticsActivity;

import java.lang.ref.WeakReference;

abstract class AbstractTest extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Weak so a running task does not keep a closed screen alive; subclasses treat a null referent
	 * as "nothing to report".
	 */
	final WeakReference<DiagnosticsActivity> activity;
	
	AbstractTest(DiagnosticsActivity activity) {
		this.activity = new WeakReference<>(activity);
	}
	
	@Override
	protected void onPreExecute() {
		final DiagnosticsActivity diagnosticsActivity = activity.get();
		if (diagnosticsActivity != null) {
			diagnosticsActivity.startTime = System.currentTimeMillis();
			diagnosticsActivity.runOnUiThread(diagnosticsActivity::showProgressBar);
		}
	}
}
