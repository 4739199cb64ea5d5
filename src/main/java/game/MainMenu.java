/*
 * Runs the title menus: a splash screen, the main list, an options list, a help page and a
 * world-and-stage picker, each picked by the menu number in currentMenu. buildMenu chooses a five-
 * or six-item main list by whether the save store holds a stage beyond 1, and later code tells the
 * two apart by items[1].length. onInput moves the selection and turns fire into onAction calls,
 * which toggle canvas settings, read the save store and pass menu numbers to schedule. render
 * draws whichever menu is current, and the picker offers worlds of three stages up to the saved
 * stage.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvas;
import unnamed.KeyState;
import unnamed.ResourceUtil;
import unnamed.SaveData;
import unnamed.ScrollMenu;
import unnamed.SoundManager;

public final class MainMenu extends ScrollMenu {

    /**
     * Row spacing in pixels for the default layout, set once by the constructor from the screen
     * shape.
     */
    private int cellSize = 0;

    /**
     * Picker world number, 1-based; the stage started is (worldIndex - 1) * 3 + stageIndex.
     */
    private int worldIndex = 1;

    /**
     * Stage within the picked world, 1 to 3; reset to 1 when focus moves back to the world row.
     */
    private int stageIndex = 1;

    /**
     * Fonts for the two picker rows: 2 marks the focused row and 1 the other, the same convention
     * drawItems uses for the selected item.
     */
    private int worldFont = 2;

    private int stageFont = 1;

    /**
     * Together with stagePanelOn this tracks the picker's phase: a fire with stagePanelOn false
     * focuses the stage row, and a fire with it true and worldPanelOff false starts the picked
     * stage.
     */
    private boolean worldPanelOff = false;

    private boolean stagePanelOn = false;

    /**
     * Which picker row left and right change; each focus change sets one of the pair true and the
     * other false.
     */
    private boolean stageNavEnabled = false;

    private boolean worldNavEnabled = true;

    /**
     * Stage number read from the save store: Stage for the picker, LastGame for Resume.
     */
    private int lastStage = 0;

    /**
     * Worlds the picker offers, lastStage / 3 rounded up.
     */
    private int worldCount = 0;

    /**
     * Six-character buffer rewritten by every toDigits call.
     */
    private char[] digits = new char[6];

    /**
     * Integer division makes a ratio count only when one side is at least twice the other. Example
     * 320x240: 320/240 is 1 and 240/320 is 0, so the last branch compares 20 with 15 and sets
     * cellSize to 320/13 = 24; at 640x320 the first branch gives 320/9 = 35.
     */
    MainMenu(GameCanvas canvas) {
        super(canvas);
        // item spacing derived from the screen proportions
        if (canvas.width / canvas.height > 1) {
            cellSize = canvas.height / 9;
        } else if (canvas.height / canvas.width > 1) {
            cellSize = canvas.width / 9;
        } else {
            if (canvas.width / 16 > canvas.height / 16) {
                cellSize = canvas.width / 13;
            } else {
                cellSize = canvas.height / 12;
            }
        }
    }

    /**
     * An empty Stage value or 1 means no progress, so Resume is left out. Rows 0 and 3 are empty;
     * row 1 is the main list and row 2 the options list, indexed by menu number minus 1.
     */
    public final String[][] buildMenu() {
        SaveData store;
        String data = (store = new SaveData("CrazyPirates")).get("Stage");
        store.close();
        if (!data.equals("") && !data.equals("1")) {
            return new String[][]{new String[0],
					{"R E S U M E", "S T A R T", "O P T I O N S","H E L P", "M O R E  G A M E S", "Q U I T"},
					{"S O U N D S  O F F", "M U S I C  O F F", "V I B R A  O F F", "B A C K"}, 
					new String[0]};
        } else {
            return new String[][]{new String[0],
            		{"S T A R T", "O P T I O N S","H E L P", "M O R E G A M E S", "Q U I T"},
            		{"S O U N D S  O F F", "M U S I C  O F F", "V I B R A  O F F", "B A C K"},
            		new String[0]};
        }
    }

    /**
     * Takes a menu number and a 1-based item; only menus 1, 2 and 3 react, any other number does
     * nothing.
     */
    public final void onAction(GameCanvas canvas, int menuIndex, int itemIndex) {
        switch (menuIndex) {
            case 1:
                // Any item on the splash screen leads to menu 2; the help screen also lands here
                // through onInput's onAction(canvas, 1, 2).
                schedule(2, 1);
                break;
            case 3:
                switch (itemIndex) {
                    case 1:
                        canvas.soundOn = !canvas.soundOn;
                        break;
                    case 2:
                        canvas.musicOn = !canvas.musicOn;
                        // Turning music on while the menu track is marked stopped restarts the
                        // "_menu" layer; otherwise the track is marked stopped and its stop is
                        // queued for the sound thread.
                        if (canvas.musicOn && ((StageScreen) canvas).menuTuneStopped) {
                            ((StageScreen) canvas).menuTuneStopped = false;
                            ((StageScreen) canvas).menuTuneWanted = true;
                            canvas.stopTune("_menu");
                            canvas.restartTune("_menu");
                        } else {
                            ((StageScreen) canvas).menuTuneStopped = true;
                            ((StageScreen) canvas).menuTuneWanted = false;
                            SoundManager.scheduleStop("_menu");
                        }
                        break;
                    case 3:
                        canvas.vibraOn = !canvas.vibraOn;
                        break;
                    case 4:
                        schedule(2, 1);
                        break;
                }
                // Labels are rebuilt after every options action, including BACK, so they follow
                // the three canvas flags.
                if (canvas.soundOn) {
                    items[2][0] = "SOUNDS ON";
                } else {
                    items[2][0] = "SOUNDS OFF";
                }
                if (canvas.musicOn) {
                    items[2][1] = "MUSIC ON";
                } else {
                    items[2][1] = "MUSIC OFF";
                }
                if (canvas.vibraOn) {
                    items[2][2] = "VIBRA ON";
                } else {
                    items[2][2] = "VIBRA OFF";
                }
                break;
            case 2:
                // Six items means buildMenu added Resume, shifting every other entry down by one.
                if (items[1].length == 6) {
                    switch (itemIndex) {
                        case 1:
                            SaveData resumeSave;
                            // Resume loads LastGame into the stage; onInput then calls schedule(0,
                            // 2) once this returns.
                            lastStage = Integer.parseInt((resumeSave = new SaveData("CrazyPirates")).get("LastGame"));
                            ((StageScreen) canvas).stage = lastStage;
                            resumeSave.close();
                            break;
                        case 2:
                            SaveData pickerSave;
                            lastStage = Integer.parseInt((pickerSave = new SaveData("CrazyPirates")).get("Stage"));
                            // Rounds up: Stage 7 gives 7 / 3 + 1 = 3 worlds, Stage 6 gives exactly
                            // 2.
                            if (lastStage % 3 != 0) {
                                worldCount = lastStage / 3 + 1;
                            } else {
                                worldCount = lastStage / 3;
                            }
                            pickerSave.close();
                            // Opens the picker, menu 6.
                            schedule(6, 1);
                            break;
                        case 3:
                            schedule(3, 1);
                            break;
                        case 4:
                            schedule(5, 1);
                            break;
                        case 5:
                            ResourceUtil.openUrl(canvas.midlet, "http://www.publisher.example/?partner=PARTNER_ID");
                            break;
                        case 6:
                            schedule(-1, 2);
                            break;
                    }
                } else {
                    switch (itemIndex) {
                        // START in the five-item list is handled in onInput, which calls
                        // schedule(0, 2) without coming here.
                        case 1:
                            break;
                        case 2:
                            schedule(3, 1);
                            break;
                        case 3:
                            schedule(5, 1);
                            break;
                        case 4:
                            ResourceUtil.openUrl(canvas.midlet, "http://www.publisher.example/?partner=PARTNER_ID");
                            break;
                        case 5:
                            schedule(-1, 2);
                            break;
                    }
                }
                break;
        }
    }

    public final void onOpen(GameCanvas canvas) {
        // Sets the canvas state to 3 while this menu is open; MenuBase.exit restores the state its
        // constructor saved.
        canvas.state = 3;
    }

    public final void render(GameCanvas canvas, Graphics g) {
        // Menu 4 and any number not listed draw nothing.
        switch (currentMenu) {
            case 1:
                g.setColor(0x000000);
                g.fillRect(0, 0, canvas.width, canvas.height);
                g.drawImage(canvas.loadImage("menu/jarbull.png"), canvas.width / 2, canvas.height / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 2:
                // On the main list a track marked stopped but still wanted is restarted once;
                // clearing menuTuneStopped keeps later frames from restarting it again.
                if (((StageScreen) canvas).menuTuneStopped && ((StageScreen) canvas).menuTuneWanted) {
                    ((StageScreen) canvas).menuTuneStopped = false;
                    canvas.stopTune("_menu");
                    canvas.restartTune("_menu");
                }
                // falls through
            case 3:
                g.setColor(0x000000);
                g.fillRect(0, 0, canvas.width, canvas.height);
                g.drawImage(canvas.loadImage("menu/menu.png"), canvas.width / 2 + offsetX, canvas.height / 2 - offsetY, Graphics.HCENTER | Graphics.VCENTER);
                //480 360
                if (canvas.width == 360 && (canvas.height == 468 || canvas.height == 480)) {
                    drawItems(canvas, g, canvas.width / 2, (canvas.height / 2 - items[(currentMenu - 1)].length * 20), 1, 25, 1, 2, 0);
                } else if (canvas.height == 628 || canvas.height == 640) {
                    drawItems(canvas, g, canvas.width / 2, 2 * canvas.height / 5 - items[(currentMenu - 1)].length * 20, 1, 30, 1, 2, 0);
                    //208 308 || 320
                } else if (canvas.width == 208 && (canvas.height == 308 || canvas.height == 320)) {
                    drawItems(canvas, g, canvas.width / 2, 3 * canvas.height / 5 - items[(currentMenu - 1)].length * 18, 1, 18, 1, 2, 0);
                }
                else {
                    // The default layout puts the last row two cells above the bottom: at 240x320
                    // (cellSize 26) with five items, y = 320 - 26 - 130 = 164 and the last row
                    // sits at 164 + 4 * 26 = 268.
                    drawItems(canvas, g, 3 * canvas.width / 10, canvas.height - cellSize - items[(currentMenu - 1)].length * cellSize, 1, cellSize, 1, 2, 0);
                }
                break;
            // Help screen: icons at x = 10 with text at a tenth of the width; fire returns to the
            // main list.
            case 5:
                g.setColor(0x000000);
                g.fillRect(0, 0, canvas.width, canvas.height);
                g.drawImage(canvas.loadImage("sprites/iconBlueBomb.png"), 10, canvas.height / 6, Graphics.HCENTER | Graphics.VCENTER);
                canvas.drawText(g, canvas.width / 10, canvas.height / 7, "NO  EXTRA  FEATURE", null, 1, Graphics.LEFT);
                g.drawImage(canvas.loadImage("sprites/iconRedBomb.png"), 10, 2 * (canvas.height / 6), Graphics.HCENTER | Graphics.VCENTER);
                canvas.drawText(g, canvas.width / 10, 2 * (canvas.height / 7), "NO EXTRA FEATURE", null, 1, Graphics.LEFT);
                g.drawImage(canvas.loadImage("sprites/iconRedXBomb.png"), 10, 3 * canvas.height / 6, Graphics.HCENTER | Graphics.VCENTER);
                canvas.drawText(g, canvas.width / 10, 3 * (canvas.height / 7), "YOU GET TR I PLE BOMBS", null, 1, Graphics.LEFT);
                canvas.drawText(g, canvas.width / 10, 3 * canvas.height / 6, "WHEN YOU PRESS F I RE", null, 1, Graphics.LEFT);
                g.drawImage(canvas.loadImage("sprites/iconYellowBomb.png"), 10, 5 * canvas.height / 7, Graphics.HCENTER | Graphics.VCENTER);
                canvas.drawText(g, canvas.width / 10, 4 * canvas.height / 6, "YOU  GET  ACCELERAT ION", null, 1, Graphics.LEFT);
                canvas.drawText(g, canvas.width / 10, 5 * canvas.height / 7, "WHEN  YOU  PRESS  F IRE", null, 1, Graphics.LEFT);
                canvas.drawText(g, canvas.width / 3, canvas.height - canvas.height / 10, "F IRE", null, 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            // Picker: WORLD and STAGE labels each sit above their number, rows a tenth of the
            // height apart; the focused number uses font 2.
            case 6:
                g.setColor(0x000000);
                g.fillRect(0, 0, canvas.width, canvas.height);
                g.drawImage(canvas.loadImage("menu/cpmenu.png"), canvas.width / 2 + offsetX, canvas.height / 2 - offsetY, Graphics.HCENTER | Graphics.VCENTER);
                canvas.drawText(g, canvas.width / 2, canvas.height / 2 - 2 * canvas.height / 10, "WORLD", null, 1, Graphics.HCENTER);
                // The shared digits buffer is overwritten by the next toDigits call, so each
                // number must be drawn before the next one is converted.
                canvas.drawText(g, canvas.width / 2, canvas.height / 2 - (canvas.height / 10), null, toDigits(worldIndex), worldFont, Graphics.HCENTER);
                canvas.drawText(g, canvas.width / 2, canvas.height / 2, "STAGE", null, 1, Graphics.HCENTER);
                canvas.drawText(g, canvas.width / 2, canvas.height / 2 + (canvas.height / 10), null, toDigits(stageIndex), stageFont, Graphics.HCENTER);
                break;
        }
    }

    public final void onInput(GameCanvas canvas, KeyState keys) {
        // Up and down move the list selection only on menus 1 to 4, kept between 1 and the row
        // length; menu 1's empty row blocks down entirely.
        if (currentMenu < 5) {
            if (keys.down && selectedItem < items[(currentMenu - 1)].length) {
                selectedItem++;
            }
            if (keys.up && selectedItem > 1) {
                selectedItem--;
            }
        }
        // In the picker, down moves focus to the stage row and up back to the world row, resetting
        // the stage to 1; both need canvas.pressed.
        if (currentMenu == 6) {
            if (keys.down) {
                if (canvas.pressed) {
                    worldPanelOff = false;
                    stagePanelOn = true;
                    worldFont = 1;
                    stageFont = 2;
                    worldNavEnabled = false;
                    stageNavEnabled = true;
                }
            }
            if (keys.up) {
                if (canvas.pressed) {
                    worldPanelOff = true;
                    stagePanelOn = false;
                    worldFont = 2;
                    stageFont = 1;
                    stageNavEnabled = false;
                    worldNavEnabled = true;
                    stageIndex = 1;
                }
            }
        }
        // Only one fire branch runs: the help screen, the first main-list item, or any other menu
        // through onAction.
        if (currentMenu == 5 && keys.fire) {
            onAction(canvas, 1, 2);
        } else if (currentMenu == 2 && selectedItem == 1 && keys.fire) {
            // With Resume present item 1 first loads LastGame; without it item 1 is START and goes
            // straight to schedule(0, 2).
            if (items[1].length == 6) {
                onAction(canvas, currentMenu, selectedItem);
            }
            schedule(0, 2);
        } else if (keys.fire) {
            onAction(canvas, currentMenu, selectedItem);
        }
        // On the picker the first fire focuses the stage row and the second computes the stage and
        // starts it; the onAction call above does nothing for menu 6.
        if (currentMenu == 6 && keys.fire && !stagePanelOn) {
            stagePanelOn = true;
            worldFont = 1;
            stageFont = 2;
            worldPanelOff = false;
            worldNavEnabled = false;
            stageNavEnabled = true;
        } else if (currentMenu == 6 && keys.fire && !worldPanelOff) {
            worldPanelOff = true;
            stageFont = 1;
            stageNavEnabled = false;
            // Example: world 2, stage 3 gives (2 - 1) * 3 + 3 = 6.
            canvas.stage = (worldIndex - 1) * 3 + stageIndex;
            schedule(0, 2);
        }
        // Left and right need canvas.pressed and change only the row whose nav flag is set.
        if (currentMenu == 6 && keys.left && canvas.pressed) {
            if (worldIndex > 1 && worldNavEnabled) {
                worldIndex--;
            }
            if (stageIndex > 1 && stageNavEnabled) {
                stageIndex--;
            }
        }
        if (currentMenu == 6 && keys.right && canvas.pressed) {
            if (worldIndex < worldCount && worldNavEnabled) {
                worldIndex++;
            }
            // Right stops at stage 3 and at lastStage: with lastStage 7 in world 3, stage 1 is
            // already number 7, so it cannot move on.
            if (stageIndex < 3 && ((worldIndex - 1) * 3 + stageIndex) < lastStage && stageNavEnabled) {
                stageIndex++;
            }
        }
    }

    // right-aligned decimal digits; unused leading positions are set to '\0'
    private char[] toDigits(int num) {
        // Each place comes from modulo and division, and 48 is the character code of '0'. Example
        // 42: digits[5] is '2', digits[4] is '4' and digits[0] to digits[3] are 0.
        int hundredThousands, tenThousands, tens, ones, thousands, hundreds;
        hundredThousands = num / 100000;
        tenThousands = (num % 100000) / 10000;
        thousands = (num % 10000) / 1000;
        hundreds = (num % 1000) / 100;
        tens = (num % 100) / 10;
        ones = num % 10;
        digits[5] = (char) (48 + ones);
        if (num >= 10) {
            digits[4] = (char) (48 + tens);
        } else {
            digits[4] = 0;
        }
        if (num >= 100) {
            digits[3] = (char) (48 + hundreds);
        } else {
            digits[3] = 0;
        }
        if (num >= 1000) {
            digits[2] = (char) (48 + thousands);
        } else {
            digits[2] = 0;
        }
        if (num >= 10000) {
            digits[1] = (char) (48 + tenThousands);
        } else {
            digits[1] = 0;
        }
        if (num >= 100000) {
            digits[0] = (char) (48 + hundredThousands);
        } else {
            digits[0] = 0;
        }
        // Returns the shared buffer itself, not a copy.
        return digits;
    }
}
