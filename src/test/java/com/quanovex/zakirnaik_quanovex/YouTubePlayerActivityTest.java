package com.quanovex.zakirnaik_quanovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerActivityTest extends ServerTest {
	YouTubePlayerActivity activity;
	ListView list;
	YouTubePlayerView player;

	void open() throws InterruptedException {
		Intent intent = new Intent().putExtra("video_id", "id0").putExtra("category_id", "5").putExtra("category_name", "Video 0");
		activity = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
		list = activity.findViewById(R.id.listViewYouTubePlayer);
		player = activity.findViewById(R.id.youtubeView);
		waitFor(() -> list.getCount() > 0 || activity.reload.isShown());
	}

	@Test
	public void tappingALatestVideoPlaysIt() throws Exception {
		// The second item lacks its description and url, so it is skipped.
		serve("/latest_video.php", "[" + video(1) + ",{'name':'Bad'}," + video(2) + "," + video(3) + "]");
		open();
		assertEquals(3, list.getCount());
		assertEquals("Video 3", text(list, 2, R.id.textViewTitle));
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("id3", player.getText().toString());
		assertEquals("Video 3", activity.getActionBar().getTitle());
		// A restored player is handed over too, and plays what is tapped next.
		String[] played = new String[1];
		activity.onInitializationSuccess(player, new YouTubePlayer() {
			public void loadVideo(String videoId) {
				played[0] = videoId;
			}

			public void setPlayerStyle(PlayerStyle style) {
			}
		}, true);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("id1", played[0]);
	}

	@Test
	public void failedInitializationRetriesOrExplains() throws Exception {
		open();
		activity.onInitializationFailure(player, YouTubeInitializationResult.SERVICE_MISSING);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		player.setText("");
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("id0", player.getText().toString());
		activity.onInitializationFailure(player, YouTubeInitializationResult.NETWORK_ERROR);
		assertEquals(activity.getString(R.string.error_player, "NETWORK_ERROR"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reloadAfterAnErrorFillsTheList() throws Exception {
		open();
		assertEquals(View.GONE, list.getVisibility());
		serve("/latest_video.php", "[" + video(1) + "]");
		activity.reload.performClick();
		waitFor(() -> list.getCount() == 1 && list.isShown());
	}

	@Test
	public void backFinishes() throws Exception {
		open();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
