/*
 * Draws the game on a SurfaceView and holds the state shared with the thread started on surface
 * creation, with GameThread and with LoadMap. GameThread, started by the constructor, reads
 * isPlaying, paused, player and map and calls update, gameLost and loadLevel. LoadMap sets
 * mapBitmap in the background, and render builds the Map from it on a later frame. Pausing zeroes
 * the map's speed and keeps the old one in tempSpeed for resume or for the next map.
 */
package quavavel.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback{
	private static final String TAG = MainGamePanel.class.getSimpleName();
	MainThread thread;
	/**
	 * Volatile because GameThread, LoadMap and the UI thread read and replace these while render
	 * runs.
	 */
	volatile Player player;
	private int background;
	volatile Map map;
	private Speed tempSpeed;
	Bitmap backgroundPic, gameOverBg;
	Paint pText, scoreText, p;
	float scoreHeight;
	private boolean gameRunning = false;
	/**
	 * paused starts true and isPlaying false, so GameThread waits until reset; playerBounds going
	 * false makes GameThread end the round.
	 */
	volatile boolean isPlaying = false, paused = true, playerBounds;
	int level = 1;
	public Bitmap tempBitmap;
	volatile Bitmap mapBitmap;
	GameThread gameThread;
	MainActivity activity;
	int backgroundHeight;
	boolean gameOver,isStarted;
	double heightRatio;
	//Constructor
	public MainGamePanel(MainActivity activity){
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		thread = new MainThread(getHolder(), this);
		pText = new Paint();
		pText.setStyle(Paint.Style.FILL);
		pText.setColor(Color.WHITE);
		scoreText = new Paint();
		scoreText.setStyle(Paint.Style.FILL);
		scoreText.setColor(Color.WHITE);
		p = new Paint();
		p.setStyle(Paint.Style.FILL);
		gameThread = new GameThread(this);
		gameThread.start();
		// Sizes scale with screen height against a 1776-pixel reference; an 888-pixel screen gives
		// a ratio of 0.5, so score text 100 and label text 25.
		heightRatio = MainActivity.height/1776.0;
		scoreText.setTextSize((float)(200*heightRatio));
		scoreHeight = (float)(800*heightRatio);
		pText.setTextSize((float)(50*heightRatio));
		// The map speed is 35 at the reference height, set afresh by every new panel.
		Map.normalSpeed = (float)(35*heightRatio);
		background = Color.parseColor("#F78747");
		backgroundPic = BitmapFactory.decodeResource(getResources(),
	            R.drawable.mazebg);
		gameOverBg = BitmapFactory.decodeResource(getResources(),
	            R.drawable.gameover_bg);
		gameOverBg = Bitmap.createScaledBitmap(gameOverBg, (int)(298*heightRatio), (int)(508*heightRatio), false);
		backgroundHeight = backgroundPic.getHeight();
		// The background starts with its bottom on the screen's bottom; GameThread adds 1 to
		// backgroundY about every 10 ms to scroll it down.
		backgroundY = MainActivity.height-backgroundHeight;
	}
	int backgroundY;
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	public void surfaceCreated(SurfaceHolder holder) {
		thread.setRunning(true);
		// A Thread can be started only once, so a surface created again only sets the running
		// flag.
		if(thread.getState().equals(Thread.State.NEW))thread.start();
		gameRunning = true;
		isStarted = true;
	}
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	public void render(Canvas canvas) { 
		Rect rec = new Rect(0, backgroundY, MainActivity.width, backgroundY+backgroundHeight);
		canvas.drawBitmap(backgroundPic, null, rec, null);
		
		// The player is built on the first frame, sized from the screen. With a screen 1080 wide
		// the bar is 712 wide, padded 184 each side, so its x runs from 184 to 896.
		if(player==null){
			Bitmap temp = BitmapFactory.decodeResource(getResources(),
		            R.drawable.slider);
			Bitmap slider = Bitmap.createScaledBitmap(temp,(int)(MainActivity.height*0.15),(int)(MainActivity.height*0.15),
		            false);
			int pWidth = (int)(500*heightRatio);
			temp = BitmapFactory.decodeResource(getResources(),
		            R.drawable.player);
			Bitmap pimage = Bitmap.createScaledBitmap(temp,pWidth,pWidth,
		            false);
			temp = BitmapFactory.decodeResource(getResources(),
		            R.drawable.playerbg);
			Bitmap pbimage = Bitmap.createScaledBitmap(temp,pWidth,pWidth,
		            false);
			player = new Player(pimage, pbimage, slider, MainActivity.width/2, MainActivity.height-(int)(600*heightRatio), (int)(28*heightRatio), MainActivity.width/2, MainActivity.height-(int)(150*heightRatio), (int)(60*heightRatio), pWidth/2);
			
			int barSize = (int)(MainActivity.width*0.66);
			player.barSize = barSize;
			player.screenWidth = MainActivity.width;
			int barPadding = (MainActivity.width-barSize)/2;
			player.setBarRadius((int)(MainActivity.height*0.15)/2);
			player.maxBarX = MainActivity.width - barPadding ;
			player.minBarX = barPadding;
			player.barWidth = (int)(MainActivity.height*0.15);
		}
		// Read once, as the game and UI threads may clear them while this frame is drawn.
		Bitmap loaded = mapBitmap;
		Map m = map;
		if(loaded!=null){
			// A new Map has its bottom at 0, so it starts fully above the screen and scrolls down;
			// the speed saved by loadLevel or pauseGame, if any, is applied to it.
			if(m==null){
				m = new Map(loaded,0,0);
				m.setWidth(MainActivity.width);
				m.setHeight(MainActivity.height);
				if(tempSpeed!=null)m.setSpeed(tempSpeed);
				map = m;
			}
			m.draw(canvas);
		}
		
		
		if(gameOver){
			canvas.drawBitmap(gameOverBg, (MainActivity.width-gameOverBg.getWidth())/2, (MainActivity.height-gameOverBg.getHeight())/2, null);
			
			canvas.drawText("Score", (int)(480*heightRatio), (int)(720*heightRatio), pText);
			canvas.drawText(""+player.score, (int)(480*heightRatio), (int)(800*heightRatio), pText);			
			
		}
		player.draw(canvas);
	}
	public void gameLost(){
		// Ignored while the score is 0; isPlaying is cleared before pausing so GameThread stops
		// its play steps.
		if(player.score>0){
			isPlaying = false;
			pauseGame();
			activity.gameLost();
		}
	}
	public void reset(){
		player.reset();
		isPlaying = true;
		gameRunning = true;
		gameOver = false;
		paused = false;
		// The map and its bitmap are cleared before the loader starts, so GameThread skips its
		// checks and render draws no map until the new bitmap arrives.
		map = null;
		mapBitmap = null;
		tempSpeed = null;
		new LoadMap(this, 1, 3).start();
		backgroundY = MainActivity.height-backgroundHeight;
		playerBounds = true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(gameRunning){
			if(event.getAction()==MotionEvent.ACTION_DOWN)player.handleActionDown((int)event.getX(), (int)event.getY());
			if(event.getAction()==MotionEvent.ACTION_MOVE&&player.isTouched())player.moveX(((int)event.getX()));
			if(event.getAction()==MotionEvent.ACTION_UP&&player.isTouched()){
				player.setTouched(false);
			}
		}
		
		return true;
	}
	
	public void update(){
		if(map!=null)map.update();
	}
	
	public void pauseGame(){
		if(!paused){
			gameRunning = false;
			// The current speed of a map, if one exists yet, is kept so it can be restored later.
			if(map!=null){
				tempSpeed = map.getSpeed();
				map.setSpeed(new Speed(0f,0f));
			}
			paused = true;
		}
	}
	public void resumeGame(){
		gameRunning = true;
		paused = false;
		// tempSpeed is saved by pauseGame or loadLevel; it is null if the map loaded while paused.
		if(map!=null&&tempSpeed!=null){
			System.out.println(tempSpeed.getYv());
			map.setSpeed(tempSpeed);
		}
	}
	
	/**
	 * Called by GameThread when the map has scrolled off; the old speed is kept for the next Map
	 * that render builds.
	 */
	public void loadLevel(){
		mapBitmap = null;
		tempSpeed = map.getSpeed();
		map = null;
		new LoadMap(this, 1, 3).start();
	}
}
