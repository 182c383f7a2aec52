package com.quanovex.zakirnaik_quanovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
	/** The second category lacks its image, so it is skipped. */
	static final String CATEGORIES = "[{'category_id':'1','name':'Talks','image':'a.png'},{'category_id':'2','name':'Bad'},"
			+ "{'category_id':'3','name':'Q&amp;A','image':'c.png'},{'category_id':'4','name':'Debates','image':'d.png'}]";

	MainActivity activity;
	GridView grid;

	void open() throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = activity.findViewById(R.id.gridViewMain);
		waitFor(() -> grid.getCount() == 3 || activity.reload.isShown());
	}

	@Test
	public void gridShowsEachWellFormedCategory() throws Exception {
		// An image no other test asks for: Glide keeps the loads whose answers an earlier test dropped.
		serve("/categories.php", CATEGORIES.replace("d.png", "grid.png"));
		open();
		waitFor(() -> requests.contains("GET /images/grid.png"));
		assertEquals("GET /categories.php", requests.get(0));
		assertEquals("Talks", text(grid, 0, R.id.textViewSigleCategoryName));
		assertEquals("Q&A", text(grid, 1, R.id.textViewSigleCategoryName));
		assertEquals("Debates", text(grid, 2, R.id.textViewSigleCategoryName));
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adViewMain)).getText());
	}

	@Test
	public void aScreenStartedWhileAnotherLoadsShowsEachCategoryOnce() throws Exception {
		serve("/categories.php", CATEGORIES);
		delay = 500;
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> Collections.frequency(requests, "GET /categories.php") == 2 && first.gridView.isShown() && second.gridView.isShown());
		assertEquals(3, second.gridView.getCount());
	}

	@Test
	public void reloadAfterAnErrorFillsTheGrid() throws Exception {
		open();
		assertEquals(View.GONE, grid.getVisibility());
		serve("/categories.php", CATEGORIES);
		activity.reload.performClick();
		waitFor(() -> grid.getCount() == 3 && grid.isShown());
		assertEquals(View.GONE, activity.reload.getVisibility());
	}

	@Test
	public void tappingACellOpensItsCategoryThroughTheAdThenDirectly() throws Exception {
		serve("/categories.php", CATEGORIES);
		open();
		for (int tap = 0; tap < 2; tap++) {
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("3", next.getStringExtra("category_id"));
			assertEquals("Q&amp;A", next.getStringExtra("category_name"));
		}
	}

	@Test
	public void shareSendsTheAppsText() throws Exception {
		open();
		shadowOf(activity).clickMenuItem(R.id.menuShare);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals(new AppConfig().getShareTitle(), sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(new AppConfig().getShareText(), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutOpensTheAboutScreenAndNoCategory() throws Exception {
		serve("/categories.php", CATEGORIES);
		open();
		shadowOf(activity).clickMenuItem(R.id.menuAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("category_id", "1")).setup().get();
		assertFalse(shadowOf(list).getOptionsMenu().findItem(R.id.menuAbout).isVisible());
	}
}
