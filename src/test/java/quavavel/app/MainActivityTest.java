/*
 * Plays MainActivity under Robolectric with the ShadowGameSurface display, so the panel's threads
 * really draw, move the map and score while the tests poll with await. Each test starts from
 * launch, which sets up the activity and waits for the player. Each test ends by taking the
 * activity through pause, stop and destroy. The helpers find buttons by their child index in the
 * front cover and in the pop-up windows. play taps Play and waits for a map before a test goes on.
 */
package quavavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavavel.app.ShadowGameSurface.await;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game, played from MainActivity as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The panel of the launched activity: the tests read its map, player and flags directly while
	 * its threads run.
	 */
	private MainGamePanel panel;

	@Before
	public void launch() throws Exception {
		controller = ShadowGameSurface.launch();
		activity = controller.get();
		panel = activity.gamePanel;
	}

	@After
	public void leave() {
		controller.pause().stop().destroy();
	}

	private View playButton() {
		// The Play button is the first child of the front cover, so reordering that layout breaks
		// every test that plays.
		return ((ViewGroup) activity.findViewById(R.id.frontCover)).getChildAt(0);
	}

	private void play() throws Exception {
		playButton().performClick();
		// The test fails if no map appears within ten seconds; await runs the UI queue between
		// checks.
		assertTrue(await(() -> panel.map != null, 10000));
	}

	private static View button(PopupWindow window, int index) {
		// Pop-up buttons are picked by index: as used below, 0 in the pause window resumes, 1
		// restarts, and 3 in the game-over window starts again.
		return ((ViewGroup) window.getContentView()).getChildAt(index);
	}

	@Test
	public void startShowsHomeScreenWithMusic() {
		assertEquals(View.VISIBLE, activity.homescreen.getVisibility());
		assertEquals("Play", ((Button) playButton()).getText().toString());
		assertEquals(View.GONE, activity.pauseButton.getVisibility());
		assertTrue(activity.mPlayer.isPlaying());
		assertTrue(activity.mPlayer.isLooping());
		assertTrue(activity.findViewById(R.id.adView).isShown());
	}

	@Test
	public void playLoadsScrollingMapAndScores() throws Exception {
		play();
		assertEquals(View.GONE, playButton().getVisibility());
		assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
		assertEquals(3 * MainActivity.height, panel.map.getBitmap().getHeight());
		Map map = panel.map;
		int y = map.getY();
		float speed = map.velocity.y;
		assertTrue(await(() -> panel.player.score == 1, 5000));
		long start = System.currentTimeMillis();
		assertTrue(await(() -> panel.player.score == 2, 5000));
		// Points come about once a second: the gap from score 1 to score 2 must be at least 900
		// ms.
		assertTrue(System.currentTimeMillis() - start >= 900);
		assertEquals("2", ShadowGameSurface.score(activity));
		// By then the map has scrolled down and its downward speed has grown.
		assertTrue(map.getY() > y);
		assertTrue(map.velocity.y > speed);
	}

	@Test
	public void steerMovesPlayerFromKnobWithinBar() throws Exception {
		Player player = panel.player;
		int centre = MainActivity.width / 2;
		activity.onProgressChanged(null, centre + 40, true);
		// Before Play, moving the knob leaves the player at the centre.
		assertEquals(centre, player.getX());
		play();
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, player.barX, player.barY, 0));
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, centre + 40, player.barY, 0));
		// A drag 40 px right of the centre moves the player 60 px, one and a half times the knob's
		// offset.
		assertEquals(centre + 60, player.getX());
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, player.maxBarX + 1, player.barY, 0));
		// A knob position past maxBarX is ignored, so the player keeps its place.
		assertEquals(centre + 60, player.getX());
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, centre + 40, player.barY, 0));
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre, 0, 0));
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, centre - 40, 0, 0));
		// A drag that starts away from the knob (y 0) does not steer.
		assertEquals(centre + 60, player.getX());
		activity.onProgressChanged(null, centre - 40, true);
		// After Play the seek bar steers as well: the knob at centre - 40 puts the player at
		// centre - 60.
		assertEquals(centre - 60, player.getX());
	}

	@Test
	public void pauseResumeAndRestart() throws Exception {
		// Paused before the map is made: the surface is held until the pause is in.
		ShadowGameSurface.display(activity).destroy();
		playButton().performClick();
		activity.pauseButton.performClick();
		assertTrue(panel.paused);
		// The map loads once the surface is back, but while paused it must not move for 300 ms.
		ShadowGameSurface.display(activity).create();
		assertTrue(await(() -> panel.map != null, 10000));
		Map map = panel.map;
		int loaded = map.getY();
		assertFalse(await(() -> map.getY() != loaded, 300));
		button(activity.pauseWindow, 0).performClick();
		assertTrue(await(() -> map.getY() > loaded, 2000));
		activity.pauseButton.performClick();
		assertTrue(activity.pauseWindow.isShowing());
		// Pausing mid-game shows both the pause window and the home screen.
		assertEquals(View.VISIBLE, activity.homescreen.getVisibility());
		int y = map.getY();
		assertFalse(await(() -> map.getY() != y, 300));
		button(activity.pauseWindow, 0).performClick();
		assertFalse(activity.pauseWindow.isShowing());
		assertTrue(await(() -> map.getY() > y, 2000));
		assertTrue(await(() -> panel.player.score > 0, 5000));
		activity.pauseButton.performClick();
		// Restart from the pause window resets the score to 0 and loads a map other than the old
		// one.
		button(activity.pauseWindow, 1).performClick();
		assertFalse(activity.pauseWindow.isShowing());
		assertEquals(0, panel.player.score);
		assertTrue(await(() -> panel.map != null && panel.map != map, 10000));
	}

	@Test
	public void leavingTheBandEndsTheGameAndKeepsTheBest() throws Exception {
		play();
		// The knob's place that puts the player at a seventh of the width, off the middle band.
		int centre = MainActivity.width / 2;
		// As a worked case, with a width of 700 the knob goes to 350 - 166 = 184, and the player
		// to 350 - 1.5·166 = 101.
		activity.onProgressChanged(null, centre - (centre - MainActivity.width / 7) * 2 / 3, true);
		assertTrue(await(() -> activity.gameoverWindow != null && activity.gameoverWindow.isShowing(), 20000));
		assertFalse(panel.isPlaying);
		int score = panel.player.score;
		assertTrue(score > 0);
		View popup = activity.gameoverWindow.getContentView();
		// The stored best starts empty, so the first ended game is a high score, and both score
		// fields show it.
		assertEquals("HIGH SCORE!!", ((TextView) popup.findViewById(R.id.gameoverTitle)).getText());
		assertEquals("" + score, ((TextView) popup.findViewById(R.id.yourscore)).getText());
		assertEquals("" + score, ((TextView) popup.findViewById(R.id.highscore)).getText());
		SharedPreferences prefs = activity.getSharedPreferences("quavavel", Context.MODE_PRIVATE);
		assertEquals(score, prefs.getInt("highscore", 0));
		// The same score again is a tie: the title is the plain one.
		activity.showGameOverWindow();
		assertEquals("GAME OVER!", ((TextView) popup.findViewById(R.id.gameoverTitle)).getText());
		assertEquals(score, prefs.getInt("highscore", 0));
		// Starting again from the game-over window closes it, resets the score and sets the game
		// playing.
		button(activity.gameoverWindow, 3).performClick();
		assertFalse(activity.gameoverWindow.isShowing());
		assertTrue(panel.isPlaying);
		assertEquals(0, panel.player.score);
	}

	@Test
	public void mapBelowTheScreenLoadsTheNextLevel() throws Exception {
		play();
		Map map = panel.map;
		// Setting the map's top one row past the screen's height makes the panel load another map,
		// and scoring then carries on.
		map.position.y = MainActivity.height + 1;
		assertTrue(await(() -> panel.map != null && panel.map != map, 10000));
		assertTrue(panel.isPlaying);
		int score = panel.player.score;
		assertTrue(await(() -> panel.player.score > score, 5000));
	}

	@Test
	public void leavingStopsMusicAndPausesComingBackPlaysIt() throws Exception {
		play();
		MediaPlayer music = activity.mPlayer;
		controller.pause();
		// Leaving the activity ends the music player, shows the pause window and pauses the game.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertTrue(activity.pauseWindow.isShowing());
		assertTrue(panel.paused);
		controller.resume();
		// Coming back makes a new player and starts it.
		assertNotSame(music, activity.mPlayer);
		assertTrue(activity.mPlayer.isPlaying());
		// Recreated, as on rotation: the old panel's threads end and the map speed is scaled once.
		float speed = Map.normalSpeed;
		controller.recreate();
		// Map.normalSpeed is static and outlives the activity, so the exact check shows that
		// recreating leaves it as it was.
		assertEquals(speed, Map.normalSpeed, 0);
		// The old panel's draw and game threads must both end within two seconds.
		assertTrue(await(() -> !panel.gameThread.isAlive() && !panel.thread.isAlive(), 2000));
		activity = controller.get();
		panel = activity.gamePanel;
	}

	@Test
	public void optionsMenuHandlesSettings() {
		// clickMenuItem is true only if the activity reports the settings item as handled.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
	}
}
