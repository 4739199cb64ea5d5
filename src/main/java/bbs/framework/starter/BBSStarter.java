/*
 * Ties the MIDlet lifecycle to one game canvas. The first startApp asks the subclass for a URL and
 * a canvas, shows the canvas full screen and starts it, and later calls resume it. pauseApp pauses
 * it, and destroyApp releases sound, drops the canvas and then opens the URL.
 */
package bbs.framework.starter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SoundManager;

public abstract class BBSStarter extends MIDlet {
	private String url;
	private GameCanvas game;

	public abstract String getUrl();
	public abstract GameCanvas getGame();
	
	/**
	 * Relies on startApp having run first, since game is only set there.
	 */
	protected void pauseApp() {
		this.game.pause();
	}

	protected void startApp() {
		if (null == this.game) {
			this.url = this.getUrl();
			this.game = this.getGame();
			Display display = Display.getDisplay(this);
			display.setCurrent(this.game);
			this.game.setFullScreenMode(true);
			this.game.start();
		} else {
			this.game.resume();
		}
	}

	public void quitApp() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional) {
		// Stop all sound
		SoundManager.releaseAll();

		// Enter the exit state and wait briefly before releasing the game
		this.game.state = 10;
		GameCanvas.sleep(300L);
		this.game.thread = null;
		this.game = null;
		System.gc();

		try {
			// An empty URL skips the platform request, and any exception from the request is
			// swallowed.
			if (this.url.length() > 0) {
				this.platformRequest(this.url);
			}
		} catch (Exception e) {
			// ignored
		}

	}
}
