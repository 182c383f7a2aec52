package com.quanovex.zakirnaik_quanovex;

/**
 * The app's settings. The content server is on this machine; the stand-in in stubs/ listens there.
 */
public class AppConfig {

	public String getServerURL() {
		return "http://localhost:8089/";
	}

	public String getImageURL() {
		return getServerURL() + "images/";
	}

	public String getYoutubeImageURL() {
		return "https://img.youtube.com/vi/";
	}

	public String getShareTitle() {
		return "Lecture Videos";
	}

	public String getShareText() {
		return "Watch lectures by category, and the latest videos, in the Lecture Videos app.";
	}
}
