/*
 * Holds one map bitmap that scrolls down the screen and tests the player against its transparent
 * pixels. Each update moves the float position down by a tenth of the vertical velocity, which
 * increment slowly raises and setSpeed overwrites.
 */
package quavavel.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.badlogic.gdx.math.Vector2;

public class Map{
	static float normalSpeed = 35;
	private Bitmap bitmap;
	
	int width, height;
	private int x,y;
	private Speed speed;
	public Bitmap tempBitmap;
	/**
	 * Read from normalSpeed when each Map is built, so a change to normalSpeed affects only maps
	 * made later.
	 */
	float speedX = normalSpeed, speedY = speedX;
	
	public Map(Bitmap bitmap, int x, int y){
		this.bitmap = bitmap;
		this.x = x;
		// The given y becomes the bottom edge, so the map is placed above that line.
		this.y= y-bitmap.getHeight();
		position = new Vector2(this.x, this.y);
		speed = new Speed(2,2);
		tempBitmap = Bitmap.createBitmap(bitmap);
		bitmapHeight = bitmap.getHeight();
	}
	int bitmapHeight;

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * This float position is what is drawn and tested. The int y field is tracked on its own;
	 * setY sets both.
	 */
	Vector2 position = new Vector2();
    Vector2 velocity = new Vector2(speedX, speedY);
    
    public void update(float delta) {
        position.add(velocity.cpy().scl(delta)); 
    }
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return (int)position.y;
	}
	public void setY(int y) {
		this.y = y;
		position.y = y;
	}
	public Speed getSpeed() {
		return speed;
	}
	public void setSpeed(Speed speed) {
		this.speed = speed;
		velocity.y = speed.getYv();
	}
	public int getPixel(Player player, Canvas canvas){
		int x = player.getX();
		int y = player.getY();
		int yOffSet = getY()-(this.y+bitmapHeight);
		return bitmap.getPixel(x, yOffSet+y);
	}
	
	public int getPixel(int x, int y){
		// Returns white when the row falls outside the bitmap, so points above or below the map
		// never count as a hit.
		int pixel = Color.WHITE;
		int yOffSet = getY()-(getY()+bitmapHeight);
		if(yOffSet>0){
			yOffSet+=y;
			if(yOffSet<bitmapHeight && yOffSet>0)
			pixel = tempBitmap.getPixel(x, yOffSet);
		}
		else{
			yOffSet = y-getY();
			if(yOffSet<bitmapHeight && yOffSet>0)
			pixel = tempBitmap.getPixel(x, yOffSet);
		}
		return pixel;
	}
	
	// The player is out of bounds when any of eight points on its circle hits a transparent pixel
	public boolean checkBounds(Player player){
		// A player below the map's bottom edge is always in bounds.
		if(player.getY()>getY()+bitmapHeight)return true;
		if(getPixel(player.getX()-player.getRadius(), player.getY())==Color.TRANSPARENT){
			return false;
		}
		
		// The diagonal points sit 45 degrees round the circle; a radius of 28 gives offsets of 19.
		int yMiddle = (int) (Math.sin(Math.PI/4)*player.radius);
		int xMiddle = (int) (Math.cos(Math.PI/4)*player.radius);
		
		
		if(getPixel(player.getX()-xMiddle, player.getY()+yMiddle)==Color.TRANSPARENT){
			return false;
		}
		if(getPixel(player.getX()-xMiddle, player.getY()-yMiddle)==Color.TRANSPARENT){
			return false;
		}
		if(getPixel(player.getX(), player.getY()+player.getRadius())==Color.TRANSPARENT){
			return false;
		}
		
		if(getPixel(player.getX()+player.getRadius(), player.getY())==Color.TRANSPARENT){
			return false;
		}
		if(getPixel(player.getX()+xMiddle, player.getY()+yMiddle)==Color.TRANSPARENT){
			return false;
		}
		if(getPixel(player.getX()+xMiddle, player.getY()-yMiddle)==Color.TRANSPARENT){
			return false;
		}
		
		if(getPixel(player.getX(), player.getY()-player.getRadius())==Color.TRANSPARENT){
			return false;
		}
 		return true;
	}
	public void draw(Canvas canvas){
		
		Rect rec = new Rect(0, getY(), width, getY()+bitmapHeight);
		canvas.drawBitmap(bitmap, null, rec, null);	
	}
	public void update(){
		y = (int)(y + speed.getYv()*speed.getyDirection());
		// With a vertical velocity of 35, each call moves the map 3.5 pixels down.
		update(0.1f);
	}
	public void increment(float delta){
		// Each call makes the growing speedY the vertical velocity again; at 0.00005 per game tick
		// of over 10 ms, it grows by under 0.005 a second.
		speedY+=delta;
		velocity.y = speedY;
	}
}
