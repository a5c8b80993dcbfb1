/*
 * Keeps the state of a draggable slider knob in a strip at the bottom of the screen, and of a
 * player image whose x follows the knob at 1.5 times its distance from the screen centre.
 * handleActionDown sets the touched flag from a hit test around the knob, and moveX or setProgress
 * then moves the knob within minBarX..maxBarX and recomputes the player's x. draw paints the
 * pulsing background image, the player, the dark strip and the knob, and each incrementAlpha call
 * steps the pulse.
 */
package quavavel.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Player {
    double opacity;
    private Bitmap bitmap;
    private int x;
    private int y;
    public int screenWidth;
    int radius = 5;
    Paint p, sliderBgP, barP;
    int barWidth = 3;
    boolean inc = true;
    int score;
    boolean touched;
    int barX;
    int barY;
    int barRadius;
    int minBarX;
    int maxBarX;
    int imageRadius;
    Bitmap player;
    Bitmap slider;
    Rect sliderBg;
    public int barSize;

    public Player(Bitmap bitmap, Bitmap playerbg, Bitmap slider, int x, int y, int radius, int barX, int barY, int barRadius, int imageRadius) {
        this.bitmap = bitmap;
        this.imageRadius = imageRadius;
        this.playerbg = playerbg;
        this.player = bitmap;
        this.slider = slider;
        // The strip spans the full width and the bottom fifth of the screen, using MainActivity's
        // size as read at construction.
        sliderBg=new Rect(0, (int) (MainActivity.height*0.8), MainActivity.width, MainActivity.height);
        this.x = x;
        this.y = y;
        this.radius = radius;
        p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        sliderBgP = new Paint();
        sliderBgP.setColor(Color.parseColor("#292929"));
        sliderBgP.setStyle(Paint.Style.FILL);
        barP = new Paint();
        barP.setColor(Color.parseColor("#b23319"));
        barP.setAntiAlias(true);
        barP.setStyle(Paint.Style.STROKE);
        barP.setStrokeWidth(barWidth);
        this.barX = barX;
        this.barY = barY;
        this.barRadius = barRadius;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getBarX() {
        return barX;
    }

    public void setBarX(int barX) {
        this.barX = barX;
    }

    public int getBarY() {
        return barY;
    }

    public void setBarY(int barY) {
        this.barY = barY;
    }

    public int getBarRadius() {
        return barRadius;
    }

    public void setBarRadius(int barRadius) {
        this.barRadius = barRadius;
    }

    public int getMinBarX() {
        return minBarX;
    }

    public void setMinBarX(int minBarX) {
        this.minBarX = minBarX;
    }

    public int getMaxBarX() {
        return maxBarX;
    }

    public void setMaxBarX(int maxBarX) {
        this.maxBarX = maxBarX;
    }

    public Paint getP() {
        return p;
    }

    public void setP(Paint p) {
        this.p = p;
    }

    public void moveX(int x) {
        // Positions outside the limits are ignored, so neither the knob nor the player moves;
        // while both limits are still 0, only x = 0 is accepted.
        if (x >= minBarX && x <= maxBarX ) {
            barX = x;

            // screenWidth must be set first, because with screenWidth below 2 any positive x
            // reaches x % 0 and throws ArithmeticException.
            if(x > screenWidth/2)
            {
                // For x below screenWidth the modulo equals the distance from centre: with width
                // 1000 and x 700 the offset is 200, so the player lands at 500 + 300 = 800.
                int offSet=x%(screenWidth/2);
                this.x = (screenWidth/2 +(int)(offSet * 1.5));
            }
            else
            {
                // Mirrors the right side: x 300 gives offset 200 and player x 500 - 300 = 200.
                int offSet = ( (screenWidth/2) -x);
                this.x = (screenWidth/2 - (int)(offSet * 1.5));  //Left
            }

        }
    }

    /**
     * Only the knob's y changes; the player's y stays put and no limits apply.
     */
    public void moveY(int y) {
        barY = y;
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
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void incrementAlpha() {
        if (inc) {
            opacity += 2;
        } else {
            opacity -= 2;
        }

        // Opacity climbs by 2 until it passes 150 (152), then falls until it drops below 50 (48),
        // so alpha oscillates between 48 and 152.
        if (opacity > 150) {
            inc = false;
        } else if (opacity < 50 && !inc) {
            inc = true;
        }
        p.setAlpha((int) opacity);
    }

    Bitmap playerbg;

    public void draw(Canvas canvas) {
        // Only the background uses p, so only it pulses; the player is drawn opaque on top, and
        // both are centred on (x, y).
        canvas.drawBitmap(playerbg,x-imageRadius,y-imageRadius,p);
        canvas.drawBitmap(player,x-imageRadius,y-imageRadius,null);
        canvas.drawRect(sliderBg,sliderBgP);
        canvas.drawBitmap(slider,barX-barRadius,barY-barRadius,null);
    }

    public void handleActionDown(int eventX, int eventY) {
        // The hit box is 20 px wider than the knob; vertically it uses barWidth (3), not
        // barRadius, giving barY ± 23.
        if (eventX >= (barX - barRadius - 20) && eventX <= (barX + barRadius + 20)) {
            if (eventY >= (barY - barWidth - 20) && eventY <= (barY + barWidth + 20)) {
                setTouched(true);
            } else {
                setTouched(false);
            }
        } else {
            setTouched(false);
        }
    }

    public void incrementScore() {
        score++;
    }

    public void reset() {
        score = 0;
    }

    /**
     * progress is taken as a raw screen x, so the same limits apply.
     */
    public void setProgress(int progress) {
        moveX(progress);
    }
}
