/*
 * Runs the game's clock on its own thread over the shared state of the MainGamePanel it holds:
 * while play is on and unpaused, it checks the player against the map, ends the round or swaps in
 * a new map, adds a point about once a second, and about every 10 ms scrolls and speeds up the
 * map.
 */
package quavavel.app;

public class GameThread extends Thread{

	MainGamePanel gamePanel;
	public GameThread(MainGamePanel gamePanel){
		this.gamePanel = gamePanel;
	}
	long scoreTimer = 0, moveTimer = 0;
	
	@Override
	public void run(){
		scoreTimer = System.currentTimeMillis();
		moveTimer = System.currentTimeMillis();
		while(!isInterrupted()){
			// Any exception is printed and the loop carries on; only the activity's destroy ends it.
			try{
				if(gamePanel.player!=null&&gamePanel.map!=null){
					if(gamePanel.isPlaying&&!gamePanel.paused){
						// Bounds are tested only once the score is above zero, so no round is lost
						// in its first second; otherwise playerBounds keeps its last value.
						if(gamePanel.map!=null&&gamePanel.player.score>0)
							gamePanel.playerBounds = gamePanel.map.checkBounds(gamePanel.player);
						if(!gamePanel.playerBounds){
							gamePanel.gameLost();
						}
						else if(gamePanel.map!=null&&gamePanel.map.getY()>MainActivity.height){
							// The map's top edge has passed the screen's bottom, so the map is
							// fully out of view.
							gamePanel.loadLevel();
						}
						if(System.currentTimeMillis()-scoreTimer>1000){
							gamePanel.activity.runOnUiThread(new Runnable() {
								public void run() {
									gamePanel.player.incrementScore();
									gamePanel.activity.incrementScore();
								}
							});
							scoreTimer = System.currentTimeMillis();
						}
						if(System.currentTimeMillis()-moveTimer>10){
							gamePanel.player.incrementAlpha();
							gamePanel.backgroundY++;
							moveTimer = System.currentTimeMillis();
							if(gamePanel.isPlaying)gamePanel.update();
							
							if(!gamePanel.paused)if(gamePanel.isPlaying&&gamePanel.map!=null){
								gamePanel.map.increment(0.00005f);
							}
						}
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
