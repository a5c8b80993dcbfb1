// Test-side stand-in for the device's part that Robolectric leaves out: the game's display surface
// (a holder that keeps its callbacks and hands out a Canvas over a screen-sized Bitmap about once a
// frame), the media info that a device's decoder gives for the music, and the surface callback.
package quavavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Applied to every SurfaceView in tests that name this shadow, the game panel included, so each
 * view gets its own Display.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
	/**
	 * One Display per view, returned by every getHolder call, so the callbacks the panel adds land
	 * here and create or destroy can reach them.
	 */
	private final Display display = new Display();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return display;
	}

	/**
	 * Launches MainActivity as a device does, creates its surface once the window shows and waits
	 * for the first frame.
	 */
	static ActivityController<MainActivity> launch() throws InterruptedException {
		// Registers media info for the music's resource URI, because Robolectric's media player
		// shadow needs it for a data source. The info gives a 1000 ms duration and no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://quavavel.app/" + R.raw.game_music),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Robolectric never makes the surface itself, so surfaceCreated is fired here after setup.
		display(controller.get()).create();
		// The result is ignored: launch returns even if no player appears within ten seconds.
		await(() -> controller.get().gamePanel.player != null, 10000);
		return controller;
	}

	static Display display(MainActivity activity) {
		// Shadow.extract finds the shadow behind the panel, whose Display is the holder the panel
		// draws into.
		return ((ShadowGameSurface) Shadow.extract(activity.gamePanel)).display;
	}

	/**
	 * The score text shown. Robolectric's ViewAnimator shadow keeps its own index, so the switcher's
	 * setText always writes its second view.
	 */
	static String score(MainActivity activity) {
		return ((TextView) activity.score_count.getChildAt(1)).getText().toString();
	}

	/** Runs the UI thread's queue until the condition holds, for at most the given time. */
	static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling runs everything posted to the main looper so far. The condition is checked
			// after each run, and once more when the deadline has passed.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			// Sleeping hands time to the game threads between checks.
			Thread.sleep(10);
		}
	}

	public static class Display extends FakeSurfaceHolder {
		Bitmap screen;
		/**
		 * volatile because create and destroy run on the test thread while lockCanvas runs on the
		 * draw thread.
		 */
		private volatile Canvas canvas;

		void create() {
			screen = Bitmap.createBitmap(MainActivity.width, MainActivity.height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(screen);
			// Iterates over a copy, so a callback may add or remove callbacks while it is being
			// told.
			for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) callback.surfaceCreated(this);
		}

		/** The window has gone: no canvas from here on. */
		void destroy() {
			canvas = null;
			for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) callback.surfaceDestroyed(this);
		}

		@Override
		public Canvas lockCanvas() {
			try {
				// 16 ms per lock holds the draw loop to about 60 frames a second. If interrupted,
				// the thread keeps its flag and still gets the canvas.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Null after destroy, so MainThread skips drawing until create runs again.
			return canvas;
		}
	}
}
