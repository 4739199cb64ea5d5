/*
 * Plays frame-based animations from a shared frame sheet and draws the current frame relative to
 * the tile map's scroll. Animations are queued with addAnimation and committed once into arrays,
 * then addressed by 1-based number in play, which restarts one, and advance, which steps it on
 * ticks that are multiples of its duration. draw looks up the current frame's rectangle in the
 * sheet, mirrors it for direction -1, skips it when outside the visible area and blits it with
 * drawRegion.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {

    public int posX = 0;

    public int posY = 0;

    /**
     * 1-based number of the running animation; 0 until play or advance picks one.
     */
    public int animation = 0;

    /**
     * 1 faces unmirrored and -1 mirrored; transform is derived as 1 - direction, giving 0 or 2,
     * the MIDP mirror transform.
     */
    public int direction = 1;

    private int offsetX;

    private int offsetY;

    public boolean visible = true;

    private int[] frames;

    private int frameIndex = 0;

    public FrameSet sheet;

    private int[] frameDurations;

    private Vector pendingAnimations = new Vector();

    private Vector pendingDurations = new Vector();

    private int[][] animations;

    /**
     * Sheet frame number being shown; a negative value is drawn unmirrored from the data of its
     * absolute value.
     */
    private int currentFrame = 0;

    private int transform = 0;

    /**
     * Set when play restarts an animation so the next step tick in advance keeps the first frame
     * instead of moving past it.
     */
    private boolean holdFrame = false;

    private boolean sameDirection;

    private int cameraX;

    private int cameraY;

    private int drawTransform;

    private int drawX;

    private int drawY;

    private int frameWidth;

    private int frameHeight;

    private int srcX;

    private int srcY;

    /**
     * Sheets are cached in canvas.cache by key, so sprites with the same key share one FrameSet.
     * originX maps -100 to the cell's left edge and 100 to its right: with gridWidth 32, 0 gives
     * offsetX 16.
     */
    public AnimatedSprite(GameCanvas canvas, String sheetKey, int originX, int originY, int reserved, int spawnX, int spawnY, int spare) {
        this.sheet = (FrameSet) canvas.cache.get(sheetKey);
        if (this.sheet == null) {
            this.sheet = new FrameSet(canvas, sheetKey);
            canvas.cache.put(sheetKey, this.sheet);
        }
        offsetX = (originX + 100) * this.sheet.gridWidth / 200;
        offsetY = (originY + 100) * this.sheet.gridHeight / 200;
        posX = spawnX;
        posY = spawnY;
    }

    /**
     * Animations queue until a call with commit true builds the arrays; the queues are then
     * nulled, so addAnimation cannot be called again after a commit.
     */
    public final int addAnimation(int[] animation, int duration, boolean commit) {
        pendingAnimations.addElement(animation);
        pendingDurations.addElement(new Integer(duration));
        int count = pendingAnimations.size();
        if (commit) {
            commitAnimations();
        }
        // The count is the 1-based number play and advance use for the animation just added.
        return count;
    }

    private void commitAnimations() {
        animations = new int[pendingAnimations.size()][];
        frameDurations = new int[pendingAnimations.size()];
        for (int i = 0; i < animations.length; i++) {
            animations[i] = (int[]) pendingAnimations.elementAt(i);
            frameDurations[i] = ((Integer) pendingDurations.elementAt(i)).intValue();
        }
        pendingAnimations.removeAllElements();
        pendingDurations.removeAllElements();
        pendingAnimations = null;
        pendingDurations = null;
    }

    private void selectAnimation(int animation) {
        // Numbers are 1-based, so animation 0 must not reach here.
        this.frames = animations[(animation - 1)];
        frameIndex = 0;
        currentFrame = frames[frameIndex];
    }

    public final int play(int animation, int direction) {
        sameDirection = false;
        // Direction 0 keeps the facing but leaves sameDirection false, so the animation restarts.
        if (direction != 0) {
            sameDirection = this.direction == direction;
            this.direction = direction;
            transform = (1 - direction);
        }
        if ((this.animation != animation) || (!sameDirection)) {
            this.animation = animation;
            selectAnimation(animation);
            holdFrame = true;
        }
        return animations[(animation - 1)].length;
    }

    public final boolean advance(int animation, int direction, int elapsed, boolean loop) {
        boolean completed = false;
        if (animation != 0) {
            if (direction != 0) {
                this.direction = direction;
                transform = (1 - direction);
            }
            if (this.animation != animation) {
                this.animation = animation;
                selectAnimation(animation);
            } else if (elapsed % frameDurations[(this.animation - 1)] == 0) {
                if ((loop) || (!loop && frameIndex < frames.length - 1)) {
                    if (!holdFrame) {
                        frameIndex = (frameIndex + 1) % frames.length;
                    } else {
                        holdFrame = false;
                    }
                }
                completed = true;
            }
        }
        currentFrame = frames[frameIndex];
        return completed;
    }

    public final int getWidth() {
        return sheet.frames[Math.abs(currentFrame)][2];
    }

    public final int getHeight() {
        return sheet.frames[Math.abs(currentFrame)][3];
    }

    public final boolean draw(GameCanvas canvas, Graphics g) {
        cameraX = 0;
        cameraY = 0;
        if (canvas.tileMap != null) {
            cameraX = canvas.tileMap.scrollX;
            cameraY = canvas.tileMap.scrollY;
        }
        drawTransform = 0;
        if (currentFrame >= 0) {
            drawTransform = transform;
        }
        // A negative frame is drawn unmirrored from the data of its absolute value.
        int currentFrame = Math.abs(this.currentFrame);
        drawX = sheet.frames[currentFrame][0];
        drawY = sheet.frames[currentFrame][1];
        frameWidth = sheet.frames[currentFrame][2];
        frameHeight = sheet.frames[currentFrame][3];
        srcX = sheet.frames[currentFrame][4];
        srcY = sheet.frames[currentFrame][5];
        if (direction == -1) {
            // Mirroring reflects the frame's x offset within the grid cell: gridWidth 32, x 4,
            // width 20 gives 8.
            drawX = sheet.gridWidth - sheet.frames[currentFrame][0] - sheet.frames[currentFrame][2];
        }
        if (frames == null || !visible || posX - offsetX + drawX + frameWidth < cameraX || posX - offsetX + drawX > cameraX + canvas.width || posY - offsetY + drawY + frameHeight < cameraY || posY - offsetY + drawY > cameraY + canvas.height) {
            return false;
        }
        // Screen position is world position minus camera and anchor offset plus the frame offset;
        // anchor 0 means top-left.
        g.drawRegion(sheet.image, srcX, srcY, frameWidth, frameHeight, (drawTransform >= 0 ? drawTransform : 0), posX - cameraX - offsetX + drawX, posY - cameraY - offsetY + drawY, 0);
        return true;
    }
}
