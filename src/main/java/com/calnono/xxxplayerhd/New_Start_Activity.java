/*
 * Launcher screen that opens AdActivityFirst as soon as it is created and, on back, opens
 * AdActivityLast and closes itself.
 */
package com.calnono.xxxplayerhd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnono.xxxplayerhd.samsung.AdActivityFirst;
import com.calnono.xxxplayerhd.samsung.AdActivityLast;

public class New_Start_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no finish() here, so this activity stays in the back stack beneath the first ad
		// screen.
		startActivity(new Intent(this, AdActivityFirst.class));
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, AdActivityLast.class));
		finish();
	}
}
