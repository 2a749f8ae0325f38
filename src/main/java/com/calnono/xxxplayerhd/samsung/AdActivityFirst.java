/*
 * Shows a full-screen page with a spinning icon, a policy link, a yes button and a grid of
 * promoted apps fetched as JSON. onCreate builds the views and then calls setupViews. setupViews
 * starts FetchAppsTask when a network is present and starts UpdateDownloadCounterTask on the first
 * run recorded in shared preferences. FetchAppsTask downloads, sorts and filters the list off the
 * main thread, fills the shared apps list, and binds it to the grid on the main thread. Tapping a
 * cell opens that entry's store link, while the yes button and back press show the interstitial if
 * it is loaded and otherwise close the screen.
 */
package com.calnono.xxxplayerhd.samsung;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivityFirst extends Activity implements View.OnClickListener{

	/**
	 * Null-checked before every use, so while it is unset, the yes button and back press simply
	 * close the screen.
	 */
	private InterstitialAd interstitialAd;
	Button yesButton;
	private Context context;

    /**
     * Written on the background thread by updateDownloadCounter with the raw reply body.
     */
    String responseBody = "";
    /**
     * Preference key that marks the install as already reported; it lives in the preferences file
     * named after the package.
     */
    private static String INSTALL_PREF_KEY = "install_pref_infius";

	GridView gridView;
	/**
	 * Filled by FetchAppsTask on its background thread and then handed to the grid adapter; its
	 * indices match grid positions, which ItemClickListener relies on.
	 */
	ArrayList<AppItem> apps;
	AppGridAdapter adapter;

	private String apiUrl = AppConfig.adListUrl;


	/**
	 * Returns true whenever the system reports any active network record, without checking
	 * isConnected() or whether the list server can be reached.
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

	/**
	 * Runs updateDownloadCounter off the main thread because it does blocking network I/O; its pre
	 * and post hooks add nothing.
	 */
	private class UpdateDownloadCounterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			updateDownloadCounter();
			return null;
		}

		@Override
		protected void onPostExecute(Void status) {
			super.onPostExecute(status);
		}
	}

// Returns true if the install was already recorded; records it otherwise.
private boolean checkFirstLaunch() {
    // Reads preferences through the context field, so this must run after onCreate assigns it. The
    // first call writes true synchronously with commit(), so later launches return true.
    SharedPreferences prefs = context.getSharedPreferences(getPackageName(), MODE_PRIVATE);
    boolean installRecorded = prefs.getBoolean(INSTALL_PREF_KEY, false);
    if (!installRecorded) {
        prefs.edit().putBoolean(INSTALL_PREF_KEY, true).commit();
    }
    return installRecorded;
}

    /**
     * Posts the form body packagename=<this package> to the download-count URL and keeps the reply
     * in responseBody. Protocol and I/O errors are swallowed, and because the preference flag is
     * already set by then, a failed report is not attempted again on later launches.
     */
    private void updateDownloadCounter() {

	HttpClient client = new DefaultHttpClient();
	String postURL = AppConfig.downloadCountUrl;
	HttpPost post = new HttpPost(postURL);
	try {
	    List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("packagename", getPackageName()));

	    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
	    post.setEntity(ent);
	    HttpResponse responsePOST = client.execute(post);
	    HttpEntity httpEntity = responsePOST.getEntity();
	    responseBody = EntityUtils.toString(httpEntity);
	    client.getConnectionManager().shutdown();
		Log.i("updateDownloadCounter: ",""+getPackageName());
	} catch (ClientProtocolException e) {
	} catch (IOException e) {
	}

    }

	@Override
	public void onBackPressed() {
		// Goes through the interstitial when one is set and loaded; otherwise the screen just
		// closes.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
		else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			// The yes button follows the same rule as back press: show the interstitial when it is
			// loaded, otherwise close.
			case R.id.btn_yes:

				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}
				else{
					finish();
				}

				break;


		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.adview_layout_first);
		// Must be set before setupViews runs, because checkFirstLaunch reads preferences through
		// it.
		this.context = this;
		LinearLayout link_ll = findViewById(R.id.link_ll);
		link_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/2017/03/privacy-policy.html")));
			}
		});

		gridView = findViewById(R.id.grid_view);
		// Created before setupViews starts the fetch, so the background task always has a list to
		// fill.
		apps = new ArrayList<AppItem>();

		ItemClickListener itemClickListener = new ItemClickListener(AdActivityFirst.this);
		gridView.setOnItemClickListener(itemClickListener);

		setupViews();
	}

	private void setupViews(){

		yesButton = findViewById(R.id.btn_yes);
		yesButton.setOnClickListener(this);
		if(isNetworkAvailable()) {
			FetchAppsTask fetchAppsTask = new FetchAppsTask(AdActivityFirst.this);
			fetchAppsTask.execute(apiUrl);
		}


		// checkFirstLaunch returns false only when no install has been recorded yet, so the
		// counter task starts once per stored preferences data.
		if (!checkFirstLaunch()) {
			new UpdateDownloadCounterTask().execute();
		}

		// Rotates the icon about its own centre, one full turn every 3000 ms, repeating forever.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(3000);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		View icon = findViewById(R.id.img1);

		icon.startAnimation(anim);
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		final AdActivityFirst activity;
		ItemClickListener(AdActivityFirst act) {
			activity = act;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			try {
				// position indexes apps directly, so grid order must match list order. A bad link
				// or a missing handler throws, and the tap is silently ignored.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getStoreLink()));
				activity.startActivity(marketIntent);
			} catch (Exception e) {

			}

		}
	}

	public class ArrangeIdComparator implements Comparator<JSONObject>
	{
		final AdActivityFirst activity;
		public ArrangeIdComparator(AdActivityFirst act) {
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
		 * Orders entries by numeric at_arrange_id in ascending order, so ids 3, 1, 2 become 1, 2,
		 * 3. If either entry lacks an integer id, the JSONException is logged and the pair counts
		 * as equal.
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
		final AdActivityFirst activity;
		FetchAppsTask(AdActivityFirst act) {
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
		 * Sends a GET to requestUrls[0], and any status other than 200 returns false without
		 * touching apps. The body must be a JSON object holding an array under "attend", whose
		 * entries are sorted and turned into AppItem objects.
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

				// sortedJsonArray grows by one on each pass, so getJSONObject(index) reads the
				// element just appended. All five keys are required: a missing one throws and
				// returns false, but items added before it stay in apps.
				for (int index = 0; index < values.length(); index++) {

					sortedJsonArray.put(jsonValues.get(index));

					JSONObject jObject = sortedJsonArray.getJSONObject(index);
					AppItem app = new AppItem();
					app.setAppName(jObject.getString("at_app_name"));
					app.setStoreLink(jObject.getString("at_store_link"));
					app.setArrangeId(jObject.getString("at_arrange_id"));
					app.setAccountNo(jObject.getString("at_account_no"));
					app.setAttachment(jObject.getString("at_attachment"));
					// Keeps only entries whose arrange id string is exactly "1", minus one
					// excluded name. For ids 1, 2, 1 at most two items are kept, and an id written
					// as "01" would not match.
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
		 * Runs on the main thread after fetchApps. The grid is bound even on failure, so items
		 * added before an error still show, along with the toast.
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
