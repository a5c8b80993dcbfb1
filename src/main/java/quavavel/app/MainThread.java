/*
 * Draws the panel on its own thread: each pass locks the holder's canvas, has the panel render
 * into it and then posts it. The flag starts false, so setRunning(true) must come before start(),
 * or run ends at once. Calling setRunning(false) from another thread ends the loop after the
 * current pass.
 */
package quavavel.app;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The panel's draw thread: while running, it draws one frame of the panel into the holder's
 * canvas and posts it.
 */
public class MainThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private MainGamePanel gamePanel;
	private volatile boolean running;
	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel){
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}
	public void setRunning(boolean running){
		this.running = running;
	}
	
	@Override
	public void run(){
		while(running){
			// No canvas while there is no surface: nothing is drawn this time round.
			Canvas canvas = surfaceHolder.lockCanvas();
			if(canvas==null)continue;
			try{
				gamePanel.render(canvas);
			}
			finally{
				// This sits in finally so the canvas is posted and unlocked even when render
				// throws.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
