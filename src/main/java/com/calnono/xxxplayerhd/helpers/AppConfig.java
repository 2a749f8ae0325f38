package com.calnono.xxxplayerhd.helpers;

/**
 * Not final, so Screens.use can repoint both at a test server.
 */
public class AppConfig {

	// Addresses of the ad service; the start and the tests point them at the stand-in in stubs/.
	public static String adListUrl = "http://adservice.example/prank_adservice/getapps.php";
	public static String downloadCountUrl = "http://adservice.example/prank_adservice/updatedownloadcount.php";
}
