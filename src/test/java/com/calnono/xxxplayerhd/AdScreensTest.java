/*
 * Robolectric tests that drive the app from its launcher through both ad screens against a local
 * ad service on a loopback port. They check the grid contents, the error toast, store and policy
 * links, download counting, button and back handling, and the spinning icon. Each test gets a
 * fresh service from apps.json in @Before, and Screens.use points AppConfig at it. Screens.next
 * builds each requested screen and waits for its background tasks, so assertions see the finished
 * fetch.
 */
package com.calnono.xxxplayerhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;

import adservice.AdService;
import com.calnono.xxxplayerhd.helpers.AppConfig;
import com.calnono.xxxplayerhd.samsung.AdActivityFirst;
import com.calnono.xxxplayerhd.samsung.AdActivityLast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

	private static final String FAILED = "Unable to fetch data from server";
	private AdService service;

	@Before
	public void startService() throws IOException {
		serve(AdService.withDataFile());
	}

	@After
	public void stopService() {
		service.stop();
	}

	/**
	 * Stops the previous service before replacing it, then points both AppConfig URLs at the new
	 * one.
	 */
	private void serve(AdService adService) {
		if (service != null) {
			service.stop();
		}
		service = adService;
		Screens.use(service);
	}

	private static AdActivityFirst first() throws Exception {
		return Screens.next(Screens.launch());
	}

	/**
	 * Drains the launcher's intent for AdActivityFirst, so that after back getNextStartedActivity
	 * returns AdActivityLast.
	 */
	private static AdActivityLast last() throws Exception {
		New_Start_Activity start = Screens.launch();
		shadowOf(start).getNextStartedActivity();
		start.onBackPressed();
		return Screens.next(start);
	}

	private static Intent tapGridItem(Activity screen, int position) {
		GridView grid = screen.findViewById(R.id.grid_view);
		shadowOf(grid).performItemClick(position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheFirstAdScreen() throws Exception {
		Intent next = shadowOf(Screens.launch()).getNextStartedActivity();
		assertEquals(AdActivityFirst.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void bothScreensShowJustTheKeptApps() throws Exception {
		// Both screens must show exactly these names in this order, with no error toast.
		List<String> kept = Arrays.asList("Music Player", "Video Editor");
		assertEquals(kept, Screens.shownApps(first()));
		assertEquals(kept, Screens.shownApps(last()));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedFetchShowsTheToast() throws Exception {
		// An unknown script makes the service answer 404, which the first screen reports with the
		// failure toast.
		AppConfig.adListUrl = service.url("missing.php");
		first();
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// serve also resets the list URL changed above; a list with an empty apps array still ends
		// in the failure toast.
		serve(new AdService("{\"apps\":[]}"));
		last();
		assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkNothingIsFetched() throws Exception {
		ConnectivityManager manager = (ConnectivityManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen skips the fetch, so no adapter is set and no toast
		// appears.
		shadowOf(manager).setActiveNetworkInfo(null);
		AdActivityFirst screen = first();
		assertNull(((GridView) screen.findViewById(R.id.grid_view)).getAdapter());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAnAppOpensItsStoreLink() throws Exception {
		// Position 1 here and position 0 on the last screen open different apps' store links.
		Intent first = tapGridItem(first(), 1);
		assertEquals(Intent.ACTION_VIEW, first.getAction());
		assertEquals("market://details?id=example.videoeditor", first.getDataString());
		assertEquals("market://details?id=example.musicplayer", tapGridItem(last(), 0).getDataString());
	}

	@Test
	public void privacyLinkOpensThePolicyPage() throws Exception {
		AdActivityFirst screen = first();
		screen.findViewById(R.id.link_ll).performClick();
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://policy.example/2017/03/privacy-policy.html", view.getDataString());
	}

	@Test
	public void onlyTheFirstLaunchCountsADownload() throws Exception {
		first();
		assertEquals(1, service.downloads("com.calnono.xxxplayerhd"));
		// A second launch in the same test must not post again, so the service's count stays at 1.
		first();
		assertEquals(1, service.downloads("com.calnono.xxxplayerhd"));
	}

	@Test
	public void yesAndBackCloseTheFirstScreen() throws Exception {
		AdActivityFirst screen = first();
		screen.findViewById(R.id.btn_yes).performClick();
		assertTrue(screen.isFinishing());

		screen = first();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitPromptReturnsOrCloses() throws Exception {
		New_Start_Activity start = Screens.launch();
		shadowOf(start).getNextStartedActivity();
		// Back on the launcher both finishes it and starts AdActivityLast, which Screens.next then
		// builds.
		start.onBackPressed();
		assertTrue(start.isFinishing());
		AdActivityLast prompt = Screens.next(start);

		// btn_no closes the prompt and starts New_Start_Activity again.
		prompt.findViewById(R.id.btn_no).performClick();
		assertTrue(prompt.isFinishing());
		assertEquals(New_Start_Activity.class.getName(),
				shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());

		prompt = last();
		prompt.findViewById(R.id.btn_yes).performClick();
		assertTrue(prompt.isFinishing());

		prompt = last();
		prompt.onBackPressed();
		assertTrue(prompt.isFinishing());
	}

	@Test
	public void bothScreensSpinTheirIcon() throws Exception {
		for (Activity screen : new Activity[] {first(), last()}) {
			Animation spin = screen.findViewById(R.id.img1).getAnimation();
			assertTrue(spin instanceof RotateAnimation);
			// The icon rotation repeats forever with a 3000 ms cycle.
			assertEquals(Animation.INFINITE, spin.getRepeatCount());
			assertEquals(3000, spin.getDuration());
		}
	}
}
