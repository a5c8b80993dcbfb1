/*
 * Holds two speed values fixed at construction; only the vertical value and its direction can be
 * read back.
 */
package quavavel.app;

/**
 * A horizontal and a vertical value. The vertical direction is down (+1).
 */
public class Speed {
	private float xv, yv;
	private int yDirection = 1;
	public Speed(float xv, float yv){
		this.xv = xv;
		this.yv = yv;
	}
	public float getYv() {
		return yv;
	}
	public int getyDirection() {
		return yDirection;
	}
}
