/*
 * Screens.use must run before launch so the first screen's fetch reaches the local service;
 * Screens.next waits for that fetch, so the printed names are the ones the served list yields.
 */
package com.calnono.xxxplayerhd;

import android.app.Activity;
import android.widget.Button;

import adservice.AdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: serves stubs/adservice/apps.json, opens the launcher and prints the screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AdService service = AdService.withDataFile();
		Screens.use(service);
		Activity screen = Screens.next(Screens.launch());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String name : Screens.shownApps(screen)) {
			System.out.println("  app: " + name);
		}
		System.out.println("  button: " + ((Button) screen.findViewById(R.id.btn_yes)).getText());
		service.stop();
	}
}
