package com.calnono.xxxplayerhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import adservice.AdService;
import com.calnono.xxxplayerhd.helpers.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: serves stubs/adservice/apps.json, opens the launcher and prints the screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AdService service = AdService.withDataFile();
		AppConfig.adListUrl = service.url("getapps.php");
		AppConfig.downloadCountUrl = service.url("updatedownloadcount.php");
		Activity screen = Screens.next(Screens.launch());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		GridView grid = screen.findViewById(R.id.grid_view);
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println("  app: " + ((TextView) grid.getAdapter().getView(i, null, grid)).getText());
		}
		System.out.println("  button: " + ((Button) screen.findViewById(R.id.btn_yes)).getText());
		service.stop();
	}
}
