/*
 * Builds one tall map bitmap off the UI thread by stacking map drawables picked at random, each
 * scaled to the screen. It hands the result to the panel through mapBitmap, which the panel's
 * render turns into a Map.
 */
package quavavel.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class LoadMap extends Thread {
	MainGamePanel gamePanel;
	public LoadMap(MainGamePanel gamePanel, int start ,int end){
		this.gamePanel = gamePanel;
		this.start = start;
		this.end = end;
	}
	
	int ids[] = new int[]{
			R.drawable.map1,
			R.drawable.map2,
			R.drawable.map3,
			R.drawable.map4,
			R.drawable.map5,
			R.drawable.map6,
			R.drawable.map7,
			R.drawable.map8,
			R.drawable.map9,
			R.drawable.map10, 
			R.drawable.map11,
			R.drawable.map12,
			};
	int start, end;
	
	@Override
	public void run(){
		Bitmap temp = BitmapFactory.decodeResource(gamePanel.getResources(),
	            ids[(int)(Math.random()*ids.length)]); 
		
		Bitmap finalMap = Bitmap.createScaledBitmap(temp,MainActivity.width,MainActivity.height,
	            false);
		// With start 1 and end 3, as the panel passes, two tiles go below the first, making a
		// bitmap three screens tall; picks may repeat.
		for(int i = start; i < end; i++){
			temp = BitmapFactory.decodeResource(gamePanel.getResources(),
					ids[(int)(Math.random()*ids.length)]); 
			finalMap = combineImages(finalMap,
					Bitmap.createScaledBitmap(temp,MainActivity.width,MainActivity.height,
			            false));
		}
		System.gc();
		gamePanel.mapBitmap = finalMap;
	}
	
	/**
	 * The result has the top image's width, with the bottom image drawn from the top image's
	 * height downward.
	 */
	public Bitmap combineImages(Bitmap top, Bitmap bottom)
	{
	    Bitmap comboImage;
	    int width, height; 
	    width = top.getWidth(); 
	    height = top.getHeight() + bottom.getHeight();

	    comboImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
	    Canvas comboImage_canvas = new Canvas(comboImage); 
	    comboImage_canvas.drawBitmap(top, 0f, 0f, null); 
	    comboImage_canvas.drawBitmap(bottom, 0f, top.getHeight(), null); 
	    return comboImage;
	}
}
