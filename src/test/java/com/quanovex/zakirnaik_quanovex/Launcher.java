package com.quanovex.zakirnaik_quanovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, under Robolectric, with the content server stand-in running:
 * creates MainActivity, waits for its content, prints what the screen shows and saves a picture
 * of it as target/screen-0.png. -Dtaps=2,0,menuShare then taps those in turn (a grid cell, a list
 * row, a menu item by id), starting each screen a tap opens and showing it as target/screen-1.png
 * and so on.
 * Run only when asked: mvn test -Dtest=Launcher [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		show(activity, 0);
		String taps = System.getProperty("taps", "");
		int screen = 1;
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
			if (tap.matches("\\d+")) {
				AdapterView<?> items = find(activity.getWindow().getDecorView(), AdapterView.class);
				int position = Integer.parseInt(tap);
				items.performItemClick(items.getChildAt(position - items.getFirstVisiblePosition()), position, position);
			} else {
				shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				System.out.println("-> " + next + " " + next.getExtras());
			} else if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, next).setup().get();
			}
			show(activity, screen++);
		}
	}

	/** Runs the main looper until the screen's list has loaded or failed, then a little longer for later pages and images. */
	private static void show(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		AdapterView<?> items = find(root, AdapterView.class);
		for (int step = 0; step < 100 && items != null && items.getCount() == 0 && !find(root, ImageButton.class).isShown(); step++) {
			idle();
		}
		for (int step = 0; step < 20; step++) {
			idle();
		}
		System.out.println("== " + activity.getActionBar().getTitle() + (activity.isFinishing() ? " (finished)" : ""));
		print(root);
		for (int i = 0; items != null && i < items.getCount(); i++) {
			print(items.getAdapter().getView(i, null, items));
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Glide fades images in from their first draw: draw once, let the fade pass, draw again.
		root.draw(new Canvas(bitmap));
		for (int step = 0; step < 5; step++) {
			idle();
		}
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(100);
	}

	/** Prints the shown texts and buttons, a list's rows apart, such as the player and the reload button. */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ImageButton) {
			System.out.println("  [" + view.getContentDescription() + " button]");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
