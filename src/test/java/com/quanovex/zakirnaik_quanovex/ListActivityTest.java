package com.quanovex.zakirnaik_quanovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest extends ServerTest {
	static final String PAGE = "/video_list.php?category_id=5&start=";

	ListActivity activity;
	ListView list;

	void open() throws InterruptedException {
		Intent intent = new Intent().putExtra("category_id", "5").putExtra("category_name", "Lectures");
		activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		list = activity.findViewById(R.id.listViewList);
		waitFor(() -> list.getCount() > 0 || activity.reload.isShown());
	}

	static String page(int start, String items) {
		return "{'page':{'total':7,'start':" + start + ",'limit':3},'items':[" + items + "]}";
	}

	@Test
	public void listFetchesEveryPageInOrder() throws Exception {
		// An item that lacks its description is skipped, on the first page and on later ones.
		serve(PAGE + 0, page(0, "{'name':'<i>Video 1</i>','description':'','url':'id1'}," + video(2) + ",{'name':'Bad','url':'x'}," + video(3)));
		serve(PAGE + 3, page(3, video(4) + ",{'name':'Bad','url':'x'}," + video(5) + "," + video(6)));
		serve(PAGE + 6, page(6, video(7)));
		open();
		waitFor(() -> list.getCount() == 7);
		assertEquals(Arrays.asList("GET " + PAGE + 0, "POST " + PAGE + 3, "POST " + PAGE + 6), requests);
		assertEquals("Lectures", activity.getActionBar().getTitle());
		for (int i = 0; i < 7; i++) {
			assertEquals("Video " + (i + 1), text(list, i, R.id.textViewTitle));
		}
		assertEquals("7", text(list, 6, R.id.textViewSub));
	}

	@Test
	public void tappingARowPlaysItsVideo() throws Exception {
		serve(PAGE + 0, page(0, video(1) + "," + video(2)).replace("'total':7", "'total':2"));
		open();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("5", next.getStringExtra("category_id"));
		YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, next).setup().get();
		assertEquals("id2", ((TextView) player.findViewById(R.id.youtubeView)).getText().toString());
		assertEquals("Video 2", player.getActionBar().getTitle());
	}

	@Test
	public void reloadAfterAnErrorFillsTheList() throws Exception {
		open();
		assertEquals(View.GONE, list.getVisibility());
		serve(PAGE + 0, page(0, video(1)).replace("'total':7", "'total':1"));
		activity.reload.performClick();
		waitFor(() -> list.getCount() == 1 && list.isShown());
	}

	@Test
	public void upFinishesWithTheReverseSlide() throws Exception {
		open();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.abc_slide_in_top, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
	}
}
