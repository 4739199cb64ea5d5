/*
 * Runs one shooting level. The constructor loads animations into eight sprite parts. Each update
 * bobs the ground layers and steps three countdown machines: the launch effect in parts[5], the
 * thrower in parts[2] and the catapult in parts[3], the last two with a phase code in stateGrid.
 * handleInput moves the aim cursor and fires, and the effect then puts the current Grunt from
 * bombs, or once those run out the current Monster from pirates, on its path. collide takes the
 * events that end a unit, moves bombIndex or pirateIndex on and restarts thrower and catapult;
 * update ends the level by setting scene state 8, and draw tiles the sway rows and prints the
 * score.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 关卡相关的游戏Actor
 * 
 * 0:地，1:草，2:扔石头的人,3:投石车,4:石头
 */
public final class Level extends Actor {
	/**
	 * 穷人列表
	 */
	public Vector bombs;
	/**
	 * 石头列表
	 */
	public Vector pirates;
	/**
	 * 状态数组,[栏位][角色索引]
	 */
	public int[][] stateGrid = null;
	/**
	 * 当前穷人索引
	 */
	public int bombIndex = 0;
	/**
	 * 当前石头索引
	 */
	public int pirateIndex = 0;
	private byte idleTicks = 0;
	private byte phase = 0;
	private byte rowIndex = 0;
	private byte frameIndex = 0;
	private byte stepIndex = 0;
	/**
	 * 发射动画剩余帧数
	 */
	public byte effectSteps = 0;
	/**
	 * 扔石头的人的动画剩余帧数
	 */
	private byte throwerSteps = 0;
	/**
	 * 投石车动画剩余步数
	 */
	public byte catapultSteps = 0;
	/**
	 * 投石车回转时的帧位置
	 */
	private byte returnFrame = 0;
	/**
	 * 记录偏移值
	 */
	private byte offset = 0;
	/**
	 * 游标，用来控制投石车当前旋转到的位置
	 */
	private byte cursor = 1;
	/**
	 * 是否正在瞄准
	 */
	public boolean aiming = false;
	/**
	 * 发射后是否等待再次按下发射键
	 */
	public boolean firePending = false;
	public boolean paused = false;
	private boolean active = true;
	/**
	 * 置位标记：栏位被调用时启动新的穷人
	 */
	private boolean spawnPending = false;
	/**
	 * 飞行速度
	 */
	private int power = 12;
	/**
	 * Launch angle in degrees, always taken from angleTable through the cursor and then fed to
	 * ResourceUtil.cos and sin.
	 */
	private int aimAngle = 0;
	/**
	 * Launch point worked out when the effect reaches step 4; it persists between frames but is
	 * read only in that step.
	 */
	private int bulletX = 0;
	private int bulletY = 0;
	/**
	 * Units of a split burst still to land; collide counts it down from 3 while holding is set and
	 * puts it back to 3 when it reaches 0.
	 */
	private int burstCount = 3;
	/**
	 * Set once a fire press has acted on the flying unit; it blocks further presses, makes collide
	 * count a burst as three landings and delays preparing the next unit until cleared.
	 */
	private boolean holding = false;
	// ---------------位于90度-----------------------
	// ------------------|----------------------
	// 180-------------------------------------0/360
	// ------------------|----------------
	// --------------270--------------------------
	private int[] angleTable = { 0, 5, 12, 18, 24, 34, 45, 54, 62, 76, 84, 90 };
	/**
	 * Read only by the split check in handleInput, which compares its first part's position with
	 * the bomb's.
	 */
	private Actor obstacle = null;
	/**
	 * Its first part is shown while aiming and hidden on fire; its speed becomes power when
	 * firing.
	 */
	Actor speedBar = null;
	/**
	 * Counts landings, one per plain unit and two per burst; only collide changes it.
	 */
	private int moveCount = 0;
	/**
	 * 管理所有栏位的垂直波动
	 */
	private int offsetY = 0;
	/**
	 * Horizontal shift of the tiled rows, refreshed each update; row 6 moves by +sway and row 7 by
	 * −sway.
	 */
	private int sway;
	/**
	 * Cleared when the constructor sees stage 6 or lower, so draw paints part 6 once instead of
	 * tiling it.
	 */
	private boolean leftRowEnabled = true;
	/**
	 * Map bottom plus the bob offset; each ground layer's posY is measured up from here.
	 */
	private int baseY = 0;
	/**
	 * Raised only by the tally in update; draw formats it.
	 */
	public int score = 0;
	/**
	 * Cursor at the last shot; the raise and return sweeps steer back to it, leaving the catapult
	 * there for the next aim.
	 */
	private int fireCursor = 1;
	/**
	 * Time of the last pirate landing (collide type 4); update waits more than 3000 ms past it
	 * before ending the level.
	 */
	private long lastFireTime = 0L;
	/**
	 * 分数的各位数字
	 */
	private char[] scoreDigits = new char[6];

	/**
	 * 构建体征逻辑数据
	 * 构建最底层的屏幕，包括地和草，但是没有x周的位移
	 * 构建投石车
	 * 
	 * @param canvas
	 *            游戏逻辑
	 * @param sprites
	 *            sprite数据源
	 * @param startX
	 *            sprite源索引
	 * @param height
	 * @param obstacle
	 * @param speedBar
	 * @param energyBar
	 * @param state
	 *            初始位置坐标
	 * @param id
	 */
	public Level(GameCanvas canvas, AnimatedSprite[] sprites, int startX,
			int height, Actor obstacle, Actor speedBar, Actor energyBar, int state, int id) {
		// Everything below indexes parts 0 to 7, so the sprite set must yield at least eight
		// parts.
		super(sprites, state, id);
		this.layer = 1;
		this.obstacle = obstacle;
		this.speedBar = speedBar;
		bombs = new Vector();
		pirates = new Vector();
		// Row 2 tracks the thrower and row 3 the catapult; column 0 holds the thrower's x shift
		// and column 4 the phase code that update switches on.
		stateGrid = new int[5][5];
		stateGrid[0][3] = 0;
		parts[0].addAnimation(new int[] { 0, 0, 0, 0, 0 }, 270, true);
		parts[0].advance(1, 0, 0, false);
		stateGrid[1][3] = 0;
		parts[1].addAnimation(new int[] { 0, 1 }, 450, true);
		parts[1].play(1, 0);
		stateGrid[2][3] = 0;
		parts[2].addAnimation(new int[] { 10 }, 0, false);
		parts[2].addAnimation(new int[] { 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5 }, 90,
				false);
		parts[2].addAnimation(new int[] { 6, 7, 8, 9 }, 180, false);
		parts[2].addAnimation(new int[] { 11, 11, 11, 11, 12, 12, 12, 12, 13, 13,
				14, 15, 15, 16, 17, 17 }, 180, true);
		parts[2].advance(4, 0, 0, false);
		stateGrid[3][3] = 0;
		// Counting from 1, as the play calls do, this list alternates a one-frame pose with a
		// short swing from it: aiming plays odd entries 1 to 23, firing plays cursor + 1, and 29
		// and 30 are the entries the return sweep and the after-shot phase start.
		parts[3].addAnimation(new int[] { 0 }, 180, false);
		parts[3].addAnimation(new int[] { 2, 1, 2, 3, 3, 0 }, 120, false);
		parts[3].addAnimation(new int[] { 4 }, 120, false);
		parts[3].addAnimation(new int[] { 6, 5, 6, 7, 7, 4 }, 120, false);
		parts[3].addAnimation(new int[] { 8 }, 180, false);
		parts[3].addAnimation(new int[] { 10, 9, 10, 11, 11, 8 }, 120, false);
		parts[3].addAnimation(new int[] { 12 }, 180, false);
		parts[3].addAnimation(new int[] { 14, 13, 14, 15, 15, 12 }, 120, false);
		parts[3].addAnimation(new int[] { 16 }, 120, false);
		parts[3].addAnimation(new int[] { 18, 17, 18, 19, 19, 16 }, 120, false);
		parts[3].addAnimation(new int[] { 20 }, 180, false);
		parts[3].addAnimation(new int[] { 22, 21, 22, 23, 23, 20 }, 120, false);
		parts[3].addAnimation(new int[] { 24 }, 180, false);
		parts[3].addAnimation(new int[] { 26, 25, 26, 27, 27, 24 }, 120, false);
		parts[3].addAnimation(new int[] { 28 }, 180, false);
		parts[3].addAnimation(new int[] { 30, 29, 30, 31, 31, 28 }, 120, false);
		parts[3].addAnimation(new int[] { 32 }, 180, false);
		parts[3].addAnimation(new int[] { 34, 33, 34, 35, 35, 32 }, 120, false);
		parts[3].addAnimation(new int[] { 36 }, 180, false);
		parts[3].addAnimation(new int[] { 38, 37, 38, 39, 39, 36 }, 120, false);
		parts[3].addAnimation(new int[] { 40 }, 180, false);
		parts[3].addAnimation(new int[] { 42, 41, 42, 43, 43, 40 }, 120, false);
		parts[3].addAnimation(new int[] { 44 }, 180, false);
		parts[3].addAnimation(new int[] { 46, 45, 46, 47, 47, 44 }, 120, false);
		parts[3].addAnimation(new int[] { 48 }, 180, false);
		parts[3].addAnimation(new int[] { 49, 50 }, 120, false);
		parts[3].addAnimation(new int[] { 52 }, 180, false);
		parts[3].addAnimation(new int[] { 53, 54 }, 120, false);
		parts[3].addAnimation(new int[] { 56 }, 180, false);
		parts[3].addAnimation(new int[] { 57, 58 }, 270, true);
		parts[3].advance(1, 0, 0, false);
		// Starts the catapult on entry 29, the same entry the return sweep after a bomb begins
		// from.
		parts[3].play(29, 1);
		stateGrid[4][3] = 0;
		parts[4].addAnimation(new int[] { 68 }, 300, true);
		parts[4].advance(1, 0, 0, false);

		// Entries 1 to 9 match the cases of the effect switch in update; in this class only entry
		// 1 is started, on fire.
		parts[5].addAnimation(new int[] { 0, 1, 2, 1, 0 }, 90, false);
		parts[5].addAnimation(new int[] { 3, 3, 3, 3, 3, 3 }, 270, false);
		parts[5].addAnimation(new int[] { 4, 4, 4, 4, 4, 4 }, 270, false);
		parts[5].addAnimation(new int[] { 5, 5, 5, 5, 5, 5 }, 270, false);
		parts[5].addAnimation(new int[] { 6, 6, 6, 6, 6, 6 }, 270, false);
		parts[5].addAnimation(new int[] { 7, 7, 7 }, 270, false);
		parts[5].addAnimation(new int[] { 8, 8, 8, 8, 8, 8, 8 }, 270, false);
		parts[5].addAnimation(new int[] { 9, 9, 9, 9, 9, 9, 9 }, 360, false);
		parts[5].addAnimation(new int[] { 10, 10, 10, 10, 10, 10 }, 90, true);
		parts[5].advance(1, 0, 0, false);
		parts[5].posX = 0;
		parts[5].posY = 0;
		parts[5].visible = false;
		// Stages above 6 tile both rows with mirrored two-frame loops; lower stages keep a still
		// part 6 drawn once.
		if (canvas.stage > 6) {
			parts[6].addAnimation(new int[] { 0, 1 }, 450, true);
			parts[6].play(1, 0);
			parts[7].addAnimation(new int[] { 1, 0 }, 450, true);
			parts[7].play(1, 0);
		} else {
			leftRowEnabled = false;
			parts[6].addAnimation(new int[] { 0 }, 450, true);
			parts[6].play(1, 0);
		}
		// play's result becomes a byte through its decimal text: the same value as a cast for −128
		// to 127, NumberFormatException outside it. Every step counter below is set this way.
		throwerSteps = Byte.parseByte(String.valueOf(parts[2].play(4, 0)));
	}

	/**
	 * 逻辑帧更新
	 * 
	 * @param owner
	 *            游戏场景
	 * @param tick
	 *            传给动画推进的帧参数
	 */
	public final void update(GameScene owner, int tick) {
		// The angle cycles over 3600 units of time. sway is the horizontal sway of rows 6
		// and 7, applied in opposite directions in draw.
		this.sway = ResourceUtil.sin((int) (owner.time / 10L % 360L)) / 10;
		// offsetY is refreshed only after baseY reads it, so the layers use the previous update's
		// bob.
		this.baseY = owner.tileMap.mapPixelHeight + offsetY;
		parts[0].posY = baseY;
		// Layers stack at fixed fractions of the ground height. Example: height 60 lifts grass by
		// 48, thrower and part 4 by 28, catapult by 36 above baseY.
		parts[1].posY = baseY - (parts[0].getHeight() << 3) / 10;
		parts[2].posY = baseY - parts[0].getHeight() * 14 / 30;
		parts[3].posY = baseY - parts[0].getHeight() * 18 / 30;
		parts[4].posY = baseY - parts[0].getHeight() * 14 / 30;
		offsetY = ResourceUtil.sin((int) (owner.time / 5L % 360L)) / 40;
		this.parts[1].advance(1, 0, tick, true);
		// Each advance of parts[5] that returns true spends one step; at 0 the effect hides.
		if (this.effectSteps > 0) {
			switch (this.parts[5].animation) {
			case 1:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					// 特定编号进行轨迹计算
					if (effectSteps == 4) {
						// The catapult plays the swing after its current pose and enters phase 5,
						// whose step 3 then reveals the unit.
						catapultSteps = Byte.parseByte(String.valueOf(parts[3].play(cursor + 1, 0)));
						stateGrid[3][4] = 5;
						// 如果还有敌人，就控制一下敌人飞行轨迹
						if (bombIndex < bombs.size()) {
							// cursor stays odd in 1..23, so (cursor − 1) / 2 is 0..11, matching
							// the 12 entries of angleTable. Example: cursor 7 gives index 3, 18
							// degrees. Up raises the cursor, and with it the angle.
							aimAngle = angleTable[(cursor - 1) / 2];
							// stepY is negated because screen y grows downward, so a positive sine
							// makes the unit rise. Example: cursor 13 gives 34 degrees and a start
							// 40 units out along that line.
							bulletX = parts[3].posX + 40
									* ResourceUtil.cos(aimAngle) / 100;
							bulletY = parts[3].posY - 40
									* ResourceUtil.sin(aimAngle) / 100;
							((Grunt) bombs.elementAt(bombIndex)).parts[0].posX = bulletX;
							((Grunt) bombs.elementAt(bombIndex)).parts[0].posY = bulletY;
							((Grunt) bombs.elementAt(bombIndex)).stepX = power
									* ResourceUtil.cos(aimAngle) / 100;
							((Grunt) bombs.elementAt(bombIndex)).stepY = -power
									* ResourceUtil.sin(aimAngle) / 100;
						} else if (pirateIndex < pirates.size()) {
							// 如果是石头的话，其实就控制该石头上
							aimAngle = angleTable[(cursor - 1) / 2];
							// 4 * cos / 10 gives the same 40-unit radius as the bomb branch.
							// Pirates also get half their own size added and stepX + 2.
							bulletX = parts[3].posX + 4
									* ResourceUtil.cos(aimAngle) / 10;
							bulletY = parts[3].posY - 40
									* ResourceUtil.sin(aimAngle) / 100;
							bulletX += ((Monster) pirates
									.elementAt(pirateIndex)).parts[0]
									.getWidth() / 2;
							bulletY += ((Monster) pirates
									.elementAt(pirateIndex)).parts[0]
									.getHeight() / 2;
							((Monster) pirates.elementAt(pirateIndex)).parts[0].posX = bulletX;
							((Monster) pirates.elementAt(pirateIndex)).parts[0].posY = bulletY;
							((Monster) pirates.elementAt(pirateIndex)).velX = power
									* ResourceUtil.cos(aimAngle) / 100 + 2;
							((Monster) pirates.elementAt(pirateIndex)).velY = -power
									* ResourceUtil.sin(aimAngle) / 100;
						}
					} else if (effectSteps == 0) {
						parts[5].visible = false;
					}
				}
				break;
			case 2:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					if (effectSteps == 0) {
						parts[5].visible = false;
					}
				}
				break;
			case 3:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					parts[5].posY = parts[5].posY - 5;
					if (effectSteps == 0) {
						parts[5].visible = false;
					}
				}
				break;
			case 4:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					if (effectSteps == 0) {
						parts[5].visible = false;
					}
				}
				break;
			case 5:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					if (effectSteps == 0) {
						parts[5].visible = false;
					}
				}
				break;
			case 6:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					if (effectSteps == 0) {
						parts[5].visible = false;
						// Effect 6 ending puts the catapult into its after-shot entry 30 and phase
						// 4.
						catapultSteps = Byte.parseByte(String.valueOf(parts[3].play(30, 0)));
						stateGrid[3][4] = 4;
					}
				}
				break;
			case 7:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					if (effectSteps == 0) {
						parts[5].visible = false;
					}
				}
				break;
			case 8:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					if (effectSteps == 0) {
						parts[5].visible = false;
					}
				}
				break;
			case 9:
				if (this.parts[5].advance(parts[5].animation, 0, tick, false)) {
					this.effectSteps--;
					if (effectSteps == 0) {
						parts[5].visible = false;
						// The flag is static on StageScreen, so it is shared by every instance.
						game.StageScreen.hitSettled = true;
					}
				}
				break;
			}
		}
		// -------------------------------------------------------------------------------------------------------------------
		if (this.throwerSteps > 0) {
			switch (this.parts[2].animation) {
			case 1:
				// Entry 1 only decrements the inherited state on every update while throwerSteps
				// stays positive; this case leaves throwerSteps as is.
				this.state--;
				break;
			case 2:
				// Walking left, each finished step moves the thrower 4 left until posX reaches
				// minus half its width; stateGrid[2][0] follows the same shift.
				if (this.parts[2].advance(2, -1, tick, false)) {
					if (this.parts[2].posX > -this.parts[2].getWidth() / 2) {
						this.parts[2].posX -= 4;
						this.stateGrid[2][0] -= 4;
						if (this.bombIndex < this.bombs.size()) {
							// The camera shift follows the thrower only while bombs remain.
							owner.tileMap.scrollX = this.parts[2].posX;
						}
					}
					this.throwerSteps--;
					// Out of steps while still right of 0, entry 2 replays to keep walking; once
					// past the left stop with bombs left, the view scrolls back and entry 4
					// starts.
					if ((this.throwerSteps == 0) && (this.parts[2].posX > 0)) {
						this.throwerSteps = Byte.parseByte(String.valueOf(parts[2].play(2, -1)));
						this.stateGrid[2][4] = 2;
					} else if ((this.parts[2].posX <= -this.parts[2].getWidth() / 2)
							&& (this.bombIndex < this.bombs.size())) {
						owner.tileMap.scrollX = 0;
						this.throwerSteps = Byte.parseByte(String.valueOf(parts[2].play(4, 0)));
						this.stateGrid[2][4] = 4;
					}
				}
				break;
			case 4:
				// Walking right carries the bomb: thrower and current bomb move 4 together while
				// the thrower is at or left of the first pirate.
				if (this.parts[2].advance(4, 1, tick, false)) {
					this.throwerSteps--;
					// This branch reads pirates.elementAt(0) and bombs.elementAt(bombIndex),
					// so it needs at least one pirate and bombIndex < bombs.size(), else
					// elementAt throws.
					if (this.parts[2].posX <= ((Monster) this.pirates
							.elementAt(0)).parts[0].posX) {
						this.parts[2].posX += 4;
						((Grunt) this.bombs.elementAt(this.bombIndex)).parts[0].posX += 4;
						this.stateGrid[2][0] += 4;
					}
					// When steps run out at posX ≥ 0, the bomb plays its entry 1 and the thrower
					// drops to entry 1, phase 1.
					if ((this.throwerSteps == 0) && (this.parts[2].posX >= 0)) {
						((Grunt) this.bombs
								.elementAt(this.bombIndex)).stateTimer = Byte.
										parseByte(String
												.valueOf(((Grunt) this.bombs
														.elementAt(this.bombIndex)).parts[0]
																.play(1, 0)));
						this.throwerSteps = Byte.parseByte(String.valueOf(parts[2].play(1, 0)));
						this.stateGrid[2][4] = 1;
					}
				}
				break;
			}
		}
		// -------------------------------------------------------------------------------------------------------------------
		if (this.catapultSteps > 0) {
			// Phases run 3 raise, 5 fire swing, 4 after the shot, 2 return sweep, then 1 aiming.
			switch (this.stateGrid[3][4]) {
			case 2:
				// 投石车逐步转回瞄准位置
				if (this.returnFrame > this.fireCursor + 2) {
					// Moves 2 per update, not per advance, so the odd parity shared with
					// fireCursor holds. Example: fireCursor 7 from 29 plays 27 down to 9 over ten
					// updates, then lands on 7. returnFrame must start odd and at least fireCursor
					// + 2, or neither branch runs and phase 2 stays.
					this.returnFrame -= 2;
					parts[3].play(this.returnFrame, 0);
					if (owner.tileMap.scrollY < owner.tileMap.mapPixelHeight
							- owner.height) {
						// scrollY climbs 5 per step and is capped, then snapped to mapPixelHeight −
						// height on arrival.
						owner.tileMap.scrollY += 5;
					}
				} else if (this.returnFrame == this.fireCursor + 2) {
					this.returnFrame -= 2;
					parts[3].play(this.returnFrame, 0);
					this.aiming = true;
					speedBar.parts[0].visible = true;
					// A zero count stops this switch until collide or a shot restarts it.
					this.catapultSteps = 0;
					this.stateGrid[3][4] = 1;
					owner.tileMap.scrollY = owner.tileMap.mapPixelHeight
							- owner.height;
				}
				break;
			case 5:
				if (parts[3].advance(parts[3].animation, 0, tick, false)) {
					this.catapultSteps--;
					// 特定编号进行轨迹计算
					if (this.catapultSteps == 3) {
						if (this.bombIndex < this.bombs.size()) {
							// Only flags the spawn; the block after this switch shows the bomb
							// later in this same update.
							this.spawnPending = true;
						} else if (this.pirateIndex < this.pirates.size()) {
							// 石头动画
							((Monster) this.pirates.elementAt(this.pirateIndex)).actionTimer = Byte.parseByte(String.valueOf(((Monster) this.pirates.elementAt(this.pirateIndex)).parts[0].play(5, 0)));
							((Monster) this.pirates.elementAt(this.pirateIndex)).parts[0].visible = true;
						}
					}
				}
				break;
			case 4:
				if (this.parts[3].advance(this.parts[3].animation, 0, tick,
						false)) {
					this.catapultSteps--;
					// 特定编号进行轨迹计算
					if (this.catapultSteps == 0 && bombIndex < bombs.size()) {
						stateGrid[3][4] = 2;
						returnFrame = 29;
						catapultSteps = Byte.parseByte(String.valueOf(parts[3].play(29, 0)));
					} else if (this.catapultSteps == 2) {
						stateGrid[3][4] = 2;
						returnFrame = 23;
						catapultSteps = Byte.parseByte(String.valueOf(parts[3].play(23, 0)));
					}
				}
				break;
			case 3:
				// 投石车每次推进两帧，到达终点后恢复游标
				if (bombIndex < bombs.size()) {
					// offset starts at the cursor (odd) and climbs by 2. With limit 27 it always
					// ends at 29, and with limit 21 at 23: the values the return sweep starts
					// returnFrame from.
					if (offset < 27) {
						// collide sets catapultSteps to 1, so the single decrement in the else
						// branch ends phase 3 with cursor back at fireCursor.
						offset += 2;
						parts[3].play(offset, 0);
					} else {
						offset += 2;
						parts[3].play(offset, 0);
						cursor = Byte.parseByte(String.valueOf(fireCursor));
						this.catapultSteps--;
					}
				} else {
					if (this.offset < 21) {
						offset += 2;
						parts[3].play(offset, 0);
					} else {
						offset += 2;
						parts[3].play(offset, 0);
						cursor = Byte.parseByte(String.valueOf(fireCursor));
						this.catapultSteps--;
					}
				}
				break;
			}
		}
		// 产生穷人
		if (spawnPending) {
			// Cleared before use, so each set of the flag reveals exactly one bomb.
			spawnPending = false;
			((Grunt) this.bombs.elementAt(this.bombIndex)).stateTimer = Byte.parseByte(String.valueOf(((Grunt) this.bombs.elementAt(this.bombIndex)).parts[0].play(2, 0)));
			((Grunt) this.bombs.elementAt(this.bombIndex)).parts[0].visible = true;
		}
		// Example: a bomb of speed 3 whose animation is 0 or 1 adds 60 and moves bombIndex on.
		if (owner.state == 7) {
			// Tallying stops one short of the last bomb but runs through every pirate. Each
			// unit adds 20 times its speed.
			while ((this.bombIndex < this.bombs.size() - 1)
					&& (((Grunt) this.bombs.elementAt(this.bombIndex)).parts[0].animation < 2)) {
				this.score += 20 * ((Grunt) this.bombs.elementAt(this.bombIndex)).speed;
				this.bombIndex += 1;
			}
			while ((this.pirateIndex < this.pirates.size())
					&& (((Monster) this.pirates.elementAt(this.pirateIndex)).parts[0].animation < 4)) {
				this.score += 20 * ((Monster) this.pirates.elementAt(this.pirateIndex)).speed;
				this.pirateIndex += 1;
			}
		}
		// The level ends only when every bomb and pirate is counted, on a frame that isDivisible
		// by 270. It also waits more than 3000 ms after the last pirate event (type 4).
		if (pirateIndex + bombIndex >= bombs.size() + pirates.size() && owner.state != 7 && isDivisible(tick, 270)) {
			if (System.currentTimeMillis() - lastFireTime > 3000L) {
				owner.state = 8;
			}
		}
	}

	/**
	 * 处理用户输入事件
	 * 
	 * @param owner
	 *            游戏场景
	 * @param input
	 *            按键状态
	 * @param tick
	 *            传给动画推进的帧参数
	 */
	public final void handleInput(GameScene owner, KeyState input,
			int tick) {
		// Base handling runs before the level's own keys.
		super.handleInput(owner, input, tick);
		// firePending is set by a shot and cleared at the end of this block, so one press acts on
		// each launched unit; holding blocks another.
		if ((input.fire && firePending && (!holding) && owner.pressed)) {
			// 处理各可炸单位的被按下事件
			if (bombIndex < bombs.size()) {
				// Variants 1 and 2 only set holding; variant 3 also doubles both steps by a left
				// shift. Example: stepX 5 and stepY −9 become 10 and −18.
				switch (((Grunt) bombs.elementAt(bombIndex)).variant) {
				case 1:
					holding = true;
					break;
				case 2:
					holding = true;
					break;
				case 3:
					// 立刻加速
					holding = true;
					((Grunt) bombs.elementAt(bombIndex)).stepX <<= 1;
					((Grunt) bombs.elementAt(bombIndex)).stepY <<= 1;
					break;
				case 4:
					// 分裂出两个同轨迹的单位
					holding = true;
					// Splitting needs two more entries after the current one in bombs, or
					// elementAt throws. The three units leave from one point with stepY spread −4,
					// 0, +4 around the original. Example: stepY −10 gives −14, −10 and −6.
					if ((obstacle.parts[0].posX != ((Grunt) bombs.elementAt(bombIndex)).parts[0].posX)
							&& (obstacle.parts[0].posY != ((Grunt) bombs.elementAt(bombIndex)).parts[0].posY)) {
						((Grunt) bombs.elementAt(bombIndex)).stepY -= 4;
						bombIndex++;
						((Grunt) bombs.elementAt(bombIndex)).parts[0].posX = ((Grunt) bombs.elementAt(bombIndex - 1)).parts[0].posX;
						((Grunt) bombs.elementAt(bombIndex)).parts[0].posY = ((Grunt) bombs.elementAt(bombIndex - 1)).parts[0].posY;
						((Grunt) bombs.elementAt(bombIndex)).stepX = ((Grunt) bombs.elementAt(bombIndex - 1)).stepX;
						((Grunt) bombs.elementAt(bombIndex)).stepY = (((Grunt) bombs.elementAt(bombIndex - 1)).stepY + 4);
						spawnPending = true;
						// spawnPending is a single flag that acts on whatever bombIndex is
						// current. update must run between the two clones, or only the last clone
						// would be made visible. Each call also advances every animation by one
						// extra tick.
						update(owner, tick);
						bombIndex++;
						((Grunt) bombs.elementAt(bombIndex)).parts[0].posX = ((Grunt) bombs.elementAt(bombIndex - 2)).parts[0].posX;
						((Grunt) bombs.elementAt(bombIndex)).parts[0].posY = ((Grunt) bombs.elementAt(bombIndex - 2)).parts[0].posY;
						((Grunt) bombs.elementAt(bombIndex)).stepX = ((Grunt) bombs.elementAt(bombIndex - 2)).stepX;
						((Grunt) bombs.elementAt(bombIndex)).stepY = ((Grunt) bombs.elementAt(bombIndex - 2)).stepY + 8;
						spawnPending = true;
						update(owner, tick);
					}
					break;
				}
			}
			firePending = false;
		}
		// 瞄准时用上下键调整投石车角度
		if (aiming) {
			// A fresh press acts at once; a held key repeats on ticks divisible by 270.
			if (input.up && (owner.pressed || isDivisible(tick, 270))) {
				// Keeps cursor odd within 1 to 23, so the angleTable index stays within 0 to 11.
				if (cursor + 2 < 25) {
					cursor += 2;
					parts[3].play(cursor, 0);
				}
			} else if (input.down
					&& (owner.pressed || isDivisible(tick, 270))) {
				if (cursor - 2 > 0) {
					cursor -= 2;
					parts[3].play(cursor, 0);
				}
			}
			if (input.fire && owner.pressed) {
				// Saved so the catapult can sweep back to this aim after the shot.
				fireCursor = cursor;
				// Larger scenes throw harder. Example: a bar speed of 8 gives power 12 above 260, else
				// 8.
				if (owner.height > 260) {
					power = 3 * speedBar.speed / 2;
				} else {
					power = speedBar.speed;
				}
				this.speedBar.parts[0].visible = false;
				// Firing hides the power bar and starts effect entry 1; update places the unit
				// when that effect reaches step 4.
				this.effectSteps = Byte.parseByte(String.valueOf(parts[5].play(1, 0)));
				this.parts[5].visible = true;
				aimAngle = angleTable[(cursor - 1) / 2];
				// The flash sits 20 units out across but 40 up. Example: cursor 23 is 90 degrees,
				// cos is 0, so it sits straight above the catapult.
				this.parts[5].posX = (this.parts[3].posX + 20
						* ResourceUtil.cos(aimAngle) / 100);
				this.parts[5].posY = (this.parts[3].posY - 40
						* ResourceUtil.sin(aimAngle) / 100);
				firePending = true;
				aiming = false;
			}
		}
	}

	/**
	 * 碰撞处理。
	 * 
	 * @param owner
	 *            游戏场景
	 * @param other
	 *            碰撞的另一方
	 * @param type
	 *            事件类型
	 * @return 始终为0
	 */
	public final int collide(GameScene owner, Actor other, int type) {
		// Type 2 reports a landed bomb.
		if (type == 2) {
			// A plain unit moves bombIndex on by one, never past bombs.size().
			if (((Grunt) other).variant != 4) {
				if (this.bombIndex < this.bombs.size()) {
					this.bombIndex += 1;
				}
				moveCount++;
				this.holding = false;
			} else if ((((Grunt) other).variant == 4) && (!this.holding)) {
				// An unsplit burst skips the unit and its two spare slots. Example: bombIndex 4
				// jumps to 7.
				this.bombIndex += this.burstCount;
				moveCount += 2;
			} else if (((Grunt) other).variant == 4 && this.holding) {
				// A split already moved bombIndex onto the last clone, so after three landings
				// burstCount resets and one step passes it.
				this.burstCount -= 1;
				if (this.burstCount == 0) {
					this.holding = false;
					this.burstCount = 3;
					this.bombIndex += 1;
					moveCount += 2;
				}
			}
			// The next bomb is parked one thrower width off the left edge. Phase 3 then raises
			// the catapult from the current cursor.
			if (!this.holding) {
				if ((this.bombIndex < this.bombs.size())
						&& (owner.state != 7)) {
					((Grunt) this.bombs.elementAt(this.bombIndex)).parts[0].posX = -parts[2].getWidth();
					((Grunt) this.bombs.elementAt(this.bombIndex)).parts[0].posY = owner.tileMap.mapPixelHeight
							- parts[0].getHeight() * 15 / 24
							- ((Grunt) this.bombs.elementAt(this.bombIndex)).parts[0].getHeight() / 3;
					// The thrower walks in on entry 2, phase 2, while the catapult raises from
					// cursor in phase 3 with a single step.
					this.stateGrid[2][4] = 2;
					this.throwerSteps = Byte.parseByte(String.valueOf(parts[2].play(2, -1)));
					this.stateGrid[3][4] = 3;
					this.offset = this.cursor;
					this.catapultSteps = 1;
					parts[2].posX = -parts[2].getWidth();
				} else if ((owner.state != 7) && (owner.state != 8)) {
					if (this.pirateIndex < this.pirates.size()) {
						((Monster) this.pirates.elementAt(this.pirateIndex)).layer = 2;
						this.stateGrid[3][4] = 3;
						this.offset = this.cursor;
						this.catapultSteps = 1;
						this.throwerSteps = Byte.parseByte(String.valueOf(parts[2].play(2, -1)));
						// 并给monster添加击中行为
						((Monster) this.pirates.elementAt(this.pirateIndex)).actionTimer = Byte.parseByte(String.valueOf(((Monster) this.pirates.elementAt(this.pirateIndex)).parts[0].play(3, 0)));
					}
				}
			}
		}
		// Type 4 reports a finished pirate; the next is prepared unless a burst is holding.
		if (type == 4) {
			this.pirateIndex += 1;
			if ((!this.holding) && (this.pirateIndex < this.pirates.size())) {
				((Monster) this.pirates.elementAt(this.pirateIndex)).layer = 2;
				this.stateGrid[3][4] = 3;
				this.offset = this.cursor;
				this.catapultSteps = 1;
				((Monster) this.pirates.elementAt(this.pirateIndex)).actionTimer = Byte.parseByte(String.valueOf(((Monster) this.pirates.elementAt(this.pirateIndex)).parts[0].play(3, 0)));
			}
			lastFireTime = System.currentTimeMillis();
		}
		// Type 5 toggles the stage screen's running flag; owner must be a StageScreen or the cast
		// throws ClassCastException.
		if (type == 5) {
			firePending = false;
			if (bombIndex < bombs.size()) {
				// bombIndex − 1 needs bombIndex ≥ 1. For a burst unit the toggle waits until the
				// burst is fully resolved (burstCount back at 3, not holding).
				if (((Grunt) bombs.elementAt(bombIndex - 1)).variant == 4) {
					if (this.burstCount == 3 && !this.holding) {
						if (((game.StageScreen) owner).running) {
							((game.StageScreen) owner).running = false;
						} else {
							((game.StageScreen) owner).running = true;
						}
					}
				} else {
					if (((game.StageScreen) owner).running) {
						((game.StageScreen) owner).running = false;
					} else {
						((game.StageScreen) owner).running = true;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 绘制 res 内的资源
	 * 
	 * @param owner
	 *            游戏场景
	 * @param gfx
	 *            graphics context
	 * @param partIndex
	 *            actor part selector
	 * @return 始终为true
	 */
	public final boolean draw(GameScene owner, Graphics gfx, int partIndex) {
		// An index past parts draws nothing and skips the score, yet still returns true.
		if (partIndex < parts.length) {
			if (partIndex == 6 && this.leftRowEnabled) {
				// Tiles count mapPixelWidth / width by integer division. Example: 240 and width 50
				// draw 4 tiles.
				for (int i = 0; i < owner.tileMap.mapPixelWidth / parts[partIndex].getWidth(); i++) {
					parts[partIndex].posX = this.sway + i
							* parts[partIndex].getWidth();
					super.draw(owner, gfx, partIndex);
				}
			} else if (partIndex == 7) {
				for (int i = 0; i < owner.tileMap.mapPixelWidth / parts[partIndex].getWidth(); i++) {
					parts[partIndex].posX = -this.sway
							+ i * parts[partIndex].getWidth();
					super.draw(owner, gfx, partIndex);
				}
			} else {
				super.draw(owner, gfx, partIndex);
			}
			// The score is printed on every draw call, whatever the part.
			int scoreX = owner.width / 2;
			int value = this.score;
			// Fills six slots right-aligned, adding 48 to turn 0 to 9 into '0' to '9'; slots left
			// of the top digit are '\0'. Example: 305 gives '\0', '\0', '\0', '3', '0', '5'. Only
			// 0 to 999999 fit.
			scoreDigits[5] = (char) (value % 10 + 48);
			if (value >= 10) {
				scoreDigits[4] = (char) (value % 100 / 10 + 48);
			} else {
				scoreDigits[4] = '\0';
			}
			if (value >= 100) {
				scoreDigits[3] = (char) (value % 1000 / 100 + 48);
			} else {
				scoreDigits[3] = '\0';
			}
			if (value >= 1000) {
				scoreDigits[2] = (char) (value % 10000 / 1000 + 48);
			} else {
				scoreDigits[2] = '\0';
			}
			if (value >= 10000) {
				scoreDigits[1] = (char) (value % 100000 / 10000 + 48);
			} else {
				scoreDigits[1] = '\0';
			}
			if (value >= 100000) {
				scoreDigits[0] = (char) ((value / 100000) + 48);
			} else {
				scoreDigits[0] = '\0';
			}
			owner.drawText(gfx, scoreX, 0, null, scoreDigits, 1, Graphics.VCENTER);
		}
		return true;
	}

}
