/*
 * Hosts the game: it measures the screen into static sizes the other classes read, puts a
 * MainGamePanel into the game layout, and answers the layout's buttons by resetting, pausing or
 * resuming that panel while sliding a cover view in or out. Pause and game-over popups are shown
 * over the layout, the best score is kept in shared preferences, and looping music is stopped on
 * pause and recreated on resume. The panel's threads call back in through incrementScore and
 * gameLost, which touch views only on the UI thread.
 */
package quavavel.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) public class MainActivity extends Activity implements Animation.AnimationListener, SeekBar.OnSeekBarChangeListener {

	MainGamePanel gamePanel;
	LinearLayout homescreen;
	private RelativeLayout layout, gameLayout;
	private Animation animationExit, animationEnter;
	MediaPlayer mPlayer;
	ImageButton pauseButton;
	TextSwitcher score_count;
	PopupWindow pauseWindow,gameoverWindow;
	SeekBar slider;
	LinearLayout seekbarLayout;
	int score = 0;
	static int width, height;
	private TextView yourScoreText,yourHighScoreText, gameOverTitle;
	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// These static sizes are read by the panel's constructor just below and by LoadMap and
		// Map, so they must be set before the panel is made.
		width = size.x;
		height = size.y;
		layout = findViewById(R.id.activity_main);
		homescreen = findViewById(R.id.frontCover);
		animationExit = AnimationUtils.loadAnimation(this,R.anim.exit);
		animationEnter = AnimationUtils.loadAnimation(this,R.anim.enter);
		homescreen.setVisibility(View.VISIBLE);
		// With this listener, the cover is hidden once its exit animation ends.
		animationExit.setAnimationListener(this);
		
		gameLayout = findViewById(R.id.gameLayout);
		gamePanel = new MainGamePanel(this);
		gameLayout.addView(gamePanel,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		score_count = findViewById(R.id.score);
		// The switcher makes its text views from this factory, each a large white centred label.
		score_count.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView myText = new TextView(MainActivity.this);
				myText.setGravity(Gravity.CENTER);
				myText.setTextSize(36);
				myText.setTextColor(Color.WHITE);
				myText.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				return myText;
			}
		});
		
		mPlayer = MediaPlayer.create(this, R.raw.game_music);
		mPlayer.setLooping(true);
		mPlayer.start();
		
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		pauseButton = findViewById(R.id.pauseButton);
		pauseButton.setVisibility(View.GONE);
	}
	/**
	 * Runs on the UI thread, posted by GameThread right after it raises the player's score, so the
	 * shown number matches.
	 */
	public void incrementScore(){
		score_count.setText(""+gamePanel.player.score);
	}
	/**
	 * Tapped from the game-over popup, which showGameOverWindow has already created.
	 */
	public void retryButton(View v){
		gamePanel.reset();
		gameoverWindow.dismiss();
		homescreen.setAnimation(animationExit);
		animationExit.start();
		pauseButton.setVisibility(View.VISIBLE);
	}
	/**
	 * Tapped from the pause popup; the panel is reset before the popup closes.
	 */
	public void restartGame(View v){
		gamePanel.reset();
		homescreen.setAnimation(animationExit);
		animationExit.start();
		pauseWindow.dismiss();
		pauseButton.setVisibility(View.VISIBLE);
	}
	/**
	 * Starts the first round and hides the tapped button itself.
	 */
	public void playButton(View v){
		pauseButton.setVisibility(View.VISIBLE);
		gamePanel.reset();
		homescreen.setAnimation(animationExit);
		v.setVisibility(View.GONE);
	}
	/**
	 * Does nothing once a round is lost, since gameLost clears isPlaying.
	 */
	public void resumeGame(View v){
		if(gamePanel.isPlaying){
			pauseWindow.dismiss();
			gamePanel.resumeGame();
			pauseButton.setVisibility(View.VISIBLE);
			homescreen.setAnimation(animationExit);
			animationExit.start();
		}
	}
	
	/**
	 * The passed view is hidden first; the popup and cover appear only if a round is running and
	 * not already paused.
	 */
	public void pauseGame (View v){
		v.setVisibility(View.GONE);
		if(gamePanel.isPlaying&&!gamePanel.paused){
			showPauseWindow();
			gamePanel.pauseGame();
			homescreen.setVisibility(View.VISIBLE);
			homescreen.setAnimation(animationEnter);
			animationEnter.start();
		}
	}
	
	@Override
	public void onPause(){
		// Music is released only if it was playing; onResume builds a new player once the panel
		// has started. Pausing the game reuses pauseGame with the pause button as its view.
		super.onPause();
		if(mPlayer.isPlaying()){
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
		}
		pauseGame(pauseButton);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The panel's draw and game threads end with the activity.
		gamePanel.thread.setRunning(false);
		gamePanel.gameThread.interrupt();
	}
	
	public void onResume(){
		super.onResume();
		if(gamePanel!=null&&gamePanel.isStarted)
			try{
			mPlayer = MediaPlayer.create(this, R.raw.game_music);
			mPlayer.setLooping(true);
			mPlayer.start();
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		
	}
	
	public void showPauseWindow(){
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.pause_popup, null);
		
        // The window is made once and holds the first inflated view; it is shown only when not
        // already showing.
        if(pauseWindow==null)pauseWindow = new PopupWindow( popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		if(!pauseWindow.isShowing())pauseWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}
	
	public void showGameOverWindow(){
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.gameover_popup, null);
		
        if(gameoverWindow==null)gameoverWindow = new PopupWindow( popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		if(!gameoverWindow.isShowing())gameoverWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
		
		// The text views are looked up once, from the view the window was built with, since later
		// inflations are not the ones shown.
		if(yourScoreText==null)yourScoreText = popupView.findViewById(R.id.yourscore);
		yourScoreText.setText(""+gamePanel.player.score);
		if(yourHighScoreText==null)yourHighScoreText = popupView.findViewById(R.id.highscore);
		if(gameOverTitle==null)gameOverTitle = popupView.findViewById(R.id.gameoverTitle);
		
		// The best score lives under the key highscore in private preferences, 0 when absent. For
		// example, with 12 stored, a score of 15 is saved and titled as a high score, while a
		// score of 12 only ties and shows game over.
		SharedPreferences prefs = getSharedPreferences("quavavel", MODE_PRIVATE);
		int highscore = prefs.getInt("highscore", 0);
		if(gamePanel.player.score>highscore){
			highscore = gamePanel.player.score;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("highscore", highscore);
			editor.commit();
			gameOverTitle.setText("HIGH SCORE!!");
		}
		else{
			gameOverTitle.setText("GAME OVER!");
		}
		yourHighScoreText.setText(""+highscore);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public void gameLost(){
		// Called from the game thread through the panel, so every view change is posted to the UI
		// thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				pauseButton.setVisibility(View.GONE);
				homescreen.setVisibility(View.VISIBLE);
				homescreen.setAnimation(animationEnter);
				animationEnter.start();
				showGameOverWindow();
			}
		});
	}
	public void onAnimationStart(Animation animation) {
		
	}
	public void onAnimationEnd(Animation anim) {
		// The exit animation leaves the cover gone, the enter animation leaves it shown.
		if(anim.equals(animationExit))homescreen.setVisibility(View.GONE);
		else if(anim.equals(animationEnter))homescreen.setVisibility(View.VISIBLE);
	}
	public void onAnimationRepeat(Animation animation) {
		
	}
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Slider moves reach the player only while a round is in play.
		if(gamePanel.isPlaying)gamePanel.player.setProgress(progress);
	}
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
