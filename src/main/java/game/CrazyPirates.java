/*
 * Supplies a StageScreen as the game canvas and a fixed URL to the starter, and swallows any
 * exception thrown by the inherited shutdown.
 */
package game;

import bbs.framework.starter.BBSStarter;

import unnamed.GameCanvas;

public class CrazyPirates extends BBSStarter {

  protected void destroyApp(boolean unconditional) {
    try {
      super.destroyApp(unconditional);
    } catch (Exception e) {
      ;
    }
  }

  public GameCanvas getGame() {
    return new StageScreen(this);
  }

  public String getUrl() {
    return "http://publisher.example/?partner=PARTNER_ID";
  }
}
