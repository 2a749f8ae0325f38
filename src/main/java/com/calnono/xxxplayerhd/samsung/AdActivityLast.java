/*
 * Shows a full-screen exit page with a spinning icon, yes and no buttons, and a grid of promoted
 * apps fetched as JSON. onCreate creates the interstitial, starts the animation and wires the
 * grid, and setupViews starts FetchAppsTask when a network is present. The task downloads, sorts
 * and filters the list off the main thread and binds it to the grid on the main thread. "No" opens
 * New_Start_Activity and closes this screen, "yes" just closes it, and back shows the interstitial
 * once it reports loaded.
 */
package com.calnono.xxxplayerhd.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.calnono.xxxplayerhd.New_Start_Activity;
import com.calnono.xxxplayerhd.R;
import com.calnono.xxxplayerhd.helpers.AppConfig;
import com.calnono.xxxplayerhd.helpers.AppGridAdapter;
import com.calnono.xxxplayerhd.helpers.AppItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivityLast extends Activity implements View.OnClickListener{

	/**
	 * Created in onCreate before any user input, so onBackPressed calls isLoaded without a null
	 * check. Back shows the ad only when it reports loaded, and otherwise closes the screen.
	 */
	private InterstitialAd interstitialAd;
	Button noButton;
	Button yesButton;

	GridView gridView;
	ArrayList<AppItem> apps;
	AppGridAdapter adapter;
	private String apiUrl = AppConfig.adListUrl;


	/**
	 * Returns true for any active network record the system reports, without checking
	 * isConnected() or whether the server can be reached.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean isAvailable = false;
		if (networkInfo != null) {
			isAvailable = true;
		}
		return isAvailable;
	}


	@Override
	public void onBackPressed() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_no:
				// Opens the start screen first and then finishes, so this page is removed from the
				// back stack.
				Intent startActIntent = new Intent(this, New_Start_Activity.class);
				startActIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(startActIntent);
				finish();
				break;
			case R.id.btn_yes:
				// Closes only this screen, returning to whatever lies beneath it.
				finish();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.adview_layout_last);
		// Constructed before any input can arrive, so the unguarded isLoaded call in onBackPressed
		// always has an object.
		interstitialAd = new InterstitialAd(this);

		// Rotates the icon about its centre, one turn every 3000 ms, forever.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(3000);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		View icon = findViewById(R.id.img1);

		icon.startAnimation(anim);

		gridView = findViewById(R.id.grid_view);
		// Created before setupViews starts the fetch, so the task always has a list to fill.
		apps = new ArrayList<AppItem>();

		ItemClickListener itemClickListener = new ItemClickListener(AdActivityLast.this);
		gridView.setOnItemClickListener(itemClickListener);

		setupViews();
	}

	private void setupViews(){
		noButton = findViewById(R.id.btn_no);
		noButton.setOnClickListener(this);
		yesButton = findViewById(R.id.btn_yes);
		yesButton.setOnClickListener(this);

		if(isNetworkAvailable()) {
			FetchAppsTask fetchAppsTask = new FetchAppsTask(AdActivityLast.this);
			fetchAppsTask.execute(apiUrl);
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		final AdActivityLast activity;
		ItemClickListener(AdActivityLast act) {
			activity = act;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			try {
				// position indexes apps directly, so grid order must match list order. A bad link
				// or a missing handler throws, and the tap is ignored.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getStoreLink()));
				activity.startActivity(marketIntent);
			} catch (Exception e) {

			}

		}
	}

	public class ArrangeIdComparator implements Comparator<JSONObject>
	{
		final AdActivityLast activity;
		public ArrangeIdComparator(AdActivityLast act) {
			activity = act;
		}

		@Override
		public int compare(JSONObject jsonObject, JSONObject t1) {
			return compareObjects(jsonObject, t1);
		}

		public int compareObjects(JSONObject object1, JSONObject object2) {
			return compareArrangeIds(object1, object2);
		}

		/**
		 * Sorts by numeric at_arrange_id in ascending order, so 3, 1, 2 becomes 1, 2, 3. An entry
		 * without an integer id is logged and compares as equal.
		 */
		public int compareArrangeIds(JSONObject jObject1, JSONObject jObject2) {
			int result = 0;
			try {
				if (jObject1.getInt("at_arrange_id") > jObject2.getInt("at_arrange_id")) {
					result = 1;
				} else if (jObject1.getInt("at_arrange_id") < jObject2.getInt("at_arrange_id")) {
					result = -1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	class FetchAppsTask extends AsyncTask<String, Void, Boolean>
	{
		final AdActivityLast activity;
		FetchAppsTask(AdActivityLast act) {
			activity = act;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			return fetchApps(urls);
		}

		@Override
		protected void onPostExecute(Boolean status) {
			showApps(status);
		}

		/**
		 * A response other than 200 returns false without touching apps. Otherwise the "attend"
		 * array is sorted and converted to AppItem objects, and any parse or I/O error returns
		 * false.
		 */
		protected Boolean fetchApps(String... requestUrls) {
			try {
				int statusCode = 0;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(requestUrls[0]);
				HttpResponse response = httpClient.execute(httpGet);
				statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					httpClient.getConnectionManager().shutdown();
					return false;
				}

				HttpEntity httpEntity = response.getEntity();
				String responseString = EntityUtils.toString(httpEntity);
				httpClient.getConnectionManager().shutdown();
				JSONObject jObj = new JSONObject(responseString);
				jObj.getJSONArray("attend");

				JSONArray values = jObj.getJSONArray("attend");
				JSONArray sortedJsonArray = new JSONArray();

				List<JSONObject> jsonValues = new ArrayList<JSONObject>();
				for (int index = 0; index < values.length(); index++) {
					jsonValues.add(values.getJSONObject(index));
				}

				Collections.sort(jsonValues, new ArrangeIdComparator(activity));

				for (int index = 0; index < values.length(); index++) {

					// Each pass appends one element, so getJSONObject(index) reads the element
					// just added. A missing key ends the loop with false, but earlier items stay
					// in apps.
					sortedJsonArray.put(jsonValues.get(index));

					JSONObject jObject = sortedJsonArray.getJSONObject(index);
					AppItem app = new AppItem();
					app.setAppName(jObject.getString("at_app_name"));
					app.setStoreLink(jObject.getString("at_store_link"));
					app.setArrangeId(jObject.getString("at_arrange_id"));
					app.setAccountNo(jObject.getString("at_account_no"));
					app.setAttachment(jObject.getString("at_attachment"));
					// Keeps only entries whose arrange id string equals "1" exactly, minus one
					// excluded name, so "01" is dropped.
					if(!app.getAppName().equals("Rangoli & Mehndi Designs") && app.getArrangeId().equals("1")) {
						activity.apps.add(app);
					}
				}

			} catch (ParseException e1) {
				e1.printStackTrace();
				return false;
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * Binds the grid even after a failure, so partial results still appear next to the toast.
		 */
		protected void showApps(Boolean status) {
			activity.adapter = new AppGridAdapter(activity.getApplicationContext(), R.layout.start_griditem007, activity.apps);
			activity.gridView.setAdapter(adapter);
			if (!status) {
				Toast.makeText(activity.getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
