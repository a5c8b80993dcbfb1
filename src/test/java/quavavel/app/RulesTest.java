/*
 * Checks Player, Map and LoadMap built directly, with no activity or threads. filled paints a
 * solid bitmap, and player builds a Player with null for its first three arguments and fixed
 * values after the radius.
 */
package quavavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's rules: bounds, steering, the slider's hit box and stacking maps. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private static Bitmap filled(int width, int height, int colour) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	private static Player player(int x, int y, int radius) {
		return new Player(null, null, null, x, y, radius, 160, 400, 35, 0);
	}

	@Test
	public void anyOfEightPointsOnATransparentPixelIsOutOfBounds() {
		Player player = player(100, 100, 28);
		// These are eight points on a circle of radius 28 round the player: the axis points at 28,
		// and the diagonals at 19 each way, about 28/√2.
		int[][] points = {{-28, 0}, {-19, 19}, {-19, -19}, {0, 28}, {28, 0}, {19, 19}, {19, -19}, {0, -28}};
		for (int[] point : points) {
			Bitmap bitmap = filled(200, 200, Color.RED);
			bitmap.setPixel(100 + point[0], 100 + point[1], Color.TRANSPARENT);
			Map map = new Map(bitmap, 0, 0);
			map.setY(0);
			assertFalse(map.checkBounds(player));
			// One row lower the hole is no longer under that point.
			map.setY(1);
			assertTrue(map.checkBounds(player));
		}
	}

	@Test
	public void rowsAboveAndBelowTheMapCountAsInside() {
		Player player = player(100, 100, 28);
		Map map = new Map(filled(200, 200, Color.TRANSPARENT), 0, 0);
		// At 129 the map's top row lies below the lowest checked row, 100 + 28 = 128; at -201 its
		// 200 rows end above the highest, 72.
		map.position.y = 129;
		assertTrue(map.checkBounds(player));
		map.position.y = -201;
		assertTrue(map.checkBounds(player));
		// A pixel outside the map reads as white, and white is inside.
		assertEquals(Color.WHITE, map.getPixel(100, 100));
	}

	@Test
	public void moveXGoesOneAndAHalfTimesFromTheCentreWithinTheBar() {
		Player player = player(160, 300, 7);
		player.screenWidth = 320;
		player.minBarX = 54;
		player.maxBarX = 266;
		// The knob at 200 is 40 right of the centre 160, so x is 160 + 1.5·40 = 220; the knob at
		// 100 gives 160 - 90 = 70.
		player.moveX(200);
		assertEquals(220, player.getX());
		assertEquals(200, player.barX);
		player.moveX(100);
		assertEquals(70, player.getX());
		player.moveX(267);
		// 267 and 53 lie just outside 54..266, so both moves are ignored and barX stays 100.
		player.moveX(53);
		assertEquals(70, player.getX());
		assertEquals(100, player.barX);
	}

	@Test
	public void touchHitsTheKnobWithinTwentyPixels() {
		Player player = player(160, 300, 7);
		player.barWidth = 70;
		// The knob is at (160, 400); the hit box reaches barWidth/2 + 20 = 55 sideways and
		// barWidth + 20 = 90 up and down.
		player.handleActionDown(160 + 35 + 20, 400 + 70 + 20);
		assertTrue(player.isTouched());
		player.handleActionDown(160 - 35 - 21, 400);
		assertFalse(player.isTouched());
		player.handleActionDown(160, 400 - 70 - 21);
		assertFalse(player.isTouched());
	}

	@Test
	public void combineImagesPutsTheSecondBelowTheFirst() {
		// The result is as wide as the first image and as tall as both; row 2 is the first image's
		// last row and row 3 the second's first.
		Bitmap combined = new LoadMap(null, 1, 3).combineImages(filled(4, 3, Color.RED), filled(4, 2, Color.BLUE));
		assertEquals(4, combined.getWidth());
		assertEquals(5, combined.getHeight());
		assertEquals(Color.RED, combined.getPixel(0, 2));
		assertEquals(Color.BLUE, combined.getPixel(0, 3));
	}
}
