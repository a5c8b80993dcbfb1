/*
 * A smoke run rather than a rules test: its only assertion is that some score was made. The
 * printed scores and the saved frame are for a person to look at.
 */
package quavavel.app;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's start, with Robolectric as its host: launches MainActivity, taps Play and lets the
 * game run for ten seconds, printing the score as it rises, then saves the screen to
 * target/screen.png. Run: mvn test -Dtest=PlayGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public class PlayGame {
	@Test
	public void play() throws Exception {
		MainActivity activity = ShadowGameSurface.launch().get();
		((ViewGroup) activity.findViewById(R.id.frontCover)).getChildAt(0).performClick();
		for (int second = 1; second <= 10; second++) {
			// A condition that never holds makes await simply run the UI queue for the whole
			// second.
			ShadowGameSurface.await(() -> false, 1000);
			System.out.println("score: " + ShadowGameSurface.score(activity));
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// The screen bitmap holds what the draw thread drew last; PNG is lossless, so the
			// quality of 100 is ignored.
			ShadowGameSurface.display(activity).screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(activity.gamePanel.player.score > 0);
	}
}
