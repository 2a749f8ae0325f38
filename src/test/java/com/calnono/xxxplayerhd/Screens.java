package com.calnono.xxxplayerhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import adservice.AdService;
import com.calnono.xxxplayerhd.helpers.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Opens the app's screens as Android does: the manifest's launcher first, then the intents it sends. */
class Screens {

	/** Points the app at the stand-in ad service. */
	static void use(AdService service) {
		AppConfig.adListUrl = service.url("getapps.php");
		AppConfig.downloadCountUrl = service.url("updatedownloadcount.php");
	}

	static New_Start_Activity launch() {
		// The intent comes from the manifest's launcher entry, but the activity built is always
		// New_Start_Activity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calnono.xxxplayerhd");
		return Robolectric.buildActivity(New_Start_Activity.class, launcher).setup().get();
	}

	/** Starts the activity that {@code from} asked for last, once its background tasks are done. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// Consumes the intent, so a second call on the same activity sees a different one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		finishTasks();
		return activity;
	}

	/** Waits for the AsyncTasks queued so far, then runs what they posted to the main thread. */
	static void finishTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs one task at a time in queue order, so this countdown runs only
		// after every earlier task.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
		// Runs what the tasks posted back, such as setting the grid's adapter.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app names that the screen's grid shows. */
	static List<String> shownApps(Activity screen) {
		GridView grid = screen.findViewById(R.id.grid_view);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each item view must itself be a TextView; a null convertView inflates a fresh one.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
		}
		return names;
	}
}
