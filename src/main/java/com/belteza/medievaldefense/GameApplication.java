/*
 * Application entry point that sets up ACRA crash reporting, configured by the annotation to send
 * JSON reports by HTTP PUT with basic authentication.
 */
package com.belteza.medievaldefense;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(formUri = "http://crashreports.example:5984/acra-medievaldefense/_design/acra-storage/_update/report", httpMethod = HttpSender.Method.PUT, reportType = HttpSender.Type.JSON, formUriBasicAuthLogin = "REPORT_LOGIN_PLACEHOLDER", formUriBasicAuthPassword = "REPORT_PASSWORD_PLACEHOLDER", formKey = "")
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		// ACRA is set up before the rest of application start-up runs.
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
