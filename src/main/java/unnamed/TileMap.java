package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layered tile map loaded from a stage file, with a scrolling viewport.
 */
public final class TileMap {

    private Image tileset;

    public int tileWidth;
    private int tilesWide, tilesHigh;
    public int tileHeight;
    public int mapPixelWidth, mapPixelHeight;
    // Where the enemies stand (the middle of the last screen) and the top of the bottom screen.
    public int centerX, offsetY;

    private int layers;
    private int cellCount;
    private int overlayLayer;

    public int scrollX, scrollY;
    private int viewWidth;
    public int viewHeight;

    private byte[] mapData;

    private boolean hasOverlay;
    private boolean loaded = false;

    private static int tileId, tilesPerRow, visibleCols, visibleRows;
    private static int layerRepeat, startCol, startRow;
    private static int drawOffsetX, drawOffsetY;

    private long lastTime = 0L;

    public TileMap() {
    }

    /**
     * Releases the map data and the tileset.
     */

    public void unload() {
        loaded = false;
        tileset = null;
        mapData = null;
    }

    /**
     * Loads the tile map of a stage and its tileset.
     *
     * @param  canvas    the game canvas
     * @param  stage  the stage number
     */

    public void load(GameCanvas canvas, int stage, int scrollX, int scrollY, int treasureX, int treasureY,boolean first) {
        // The scroll and treasure arguments are ignored; each load restarts at the origin.
        this.scrollX = 0;
        this.scrollY = 0;
        this.hasOverlay = false;
        this.layers = 4;
        this.viewWidth = canvas.width;
        this.viewHeight = canvas.height;
        this.mapData = ResourceUtil.readBytes(canvas, "tiles/stage" + String.valueOf(stage) + ".til");
        // File header: bytes 0..4 hold width and height in tiles, tile size and tileset number,
        // read unsigned; layer data starts at byte 5.
        this.tilesWide = mapData[0]&0xFF;
        this.tilesHigh = mapData[1]&0xFF;
        this.tileWidth = mapData[2]&0xFF;
        this.tileHeight = mapData[3]&0xFF;
        this.tileset = canvas.loadImage("tilesets/tileset" + String.valueOf(mapData[4]&0xFF) + ".png");
        this.cellCount = this.tilesWide * this.tilesHigh;
        // One extra column and row cover a partly visible tile at the edge.
        this.visibleCols = this.viewWidth / tileWidth + 1;
        this.visibleRows = this.viewHeight / tileHeight + 1;
        this.tilesPerRow = tileset.getWidth() / this.tileWidth;
        this.mapPixelWidth = this.tilesWide * this.tileWidth;
        this.mapPixelHeight = this.tilesHigh * this.tileHeight;
        this.overlayLayer = 3;
        this.loaded = true;
        resize(canvas);
     }
    /**
     * Handle screen resize to update viewport parameters.
     * @param canvas The game canvas
     */
    public void resize(GameCanvas canvas) {
        if (!loaded) return;
        viewWidth = canvas.width;
        viewHeight = canvas.height;
        visibleCols = viewWidth / tileWidth + 1;
        visibleRows = viewHeight / tileHeight + 1;
        centerX = mapPixelWidth - viewWidth / 2;
        offsetY = mapPixelHeight - viewHeight;
    }

    /**
     * Scrolls towards a target position on the map.
     *
     * @param  targetX  the target pixel x
     * @param  targetY  the target pixel y
     * @param  frame    the current frame count; a negative value targets the origin
     */

    public void scroll(int targetX, int targetY, long frame) {
        if (!loaded) return;
        if (frame < 0) {
            targetY = targetX = 0;
        }
        if (targetX < scrollX + 2 * viewWidth / 5) {
            // Outside the middle fifth of the view, scroll an eighth of the distance per call, at
            // least 1 and at most 50 pixels.
            scrollX += Math.min(-1, Math.max((targetX - (scrollX + 2 * viewWidth / 5)) / 8, -50));
        }
        if (targetX > scrollX + 3 * viewWidth / 5) {
            scrollX += Math.max(1, Math.min((targetX - (scrollX + 3 * viewWidth / 5)) / 8, 50));
        }
        if (targetY < scrollY + 2 * viewHeight / 5) {
            scrollY += Math.min(-1, Math.max((targetY - (scrollY + 2 * viewHeight / 5)) / 8, -50));
        }
        if (targetY > scrollY + 3 * viewHeight / 5) {
            scrollY += Math.max(1, Math.min((targetY - (scrollY + 3 * viewHeight / 5)) / 8, 50));
        }
        // Clamps to the map; a map smaller than the view ends at a negative limit, and the outer
        // min then makes the scroll negative.
        scrollX = Math.min(tilesWide * tileWidth - viewWidth, Math.max(0, scrollX));
        scrollY = Math.min(tilesHigh * tileHeight - viewHeight, Math.max(0, scrollY));
    }

    /**
     * Draw the Tiled Map.
     * @param canvas, The game canvas
     * @param g, The graphics buffer
     */
    
    public void draw(GameCanvas canvas, Graphics g) {
        if (!loaded) return;
        
        startCol = scrollX / tileWidth;
        startRow = scrollY / tileHeight;
        
        drawOffsetX = -(scrollX % tileWidth);
        drawOffsetY = -(scrollY % tileHeight);

        // Layers 0 to layers-2 are drawn; actor layer -1 goes under overlayLayer-1, layer 1 after
        // it, layer 2 on top.
        for (int layer = 0; layer < layers - 1; layer++) {
            layerRepeat = 1;
            if (layer == overlayLayer - 1) {
                canvas.drawLayer(g, -1);
                if (hasOverlay) 
                    layerRepeat = 2;
            }
            for (int pass = 1; pass <= layerRepeat; pass++) {
                // Rows and columns are walked backwards past the view; pass 1 skips cells outside
                // the view or map.
                for (int row = startRow + visibleRows + 4; row >= startRow - 2; row--) {
                    for (int col = startCol + visibleCols + 2; col >= startCol - 2; col--) {
                        switch (pass) {
                            
                            case 1:
                                if (col < startCol || col > startCol + visibleCols 
                                        || col < 0 || col >= tilesWide
                                         || row < 0 || row < startRow 
                                         || row > startRow + visibleRows || row >= tilesHigh)
                                            continue;
                                
                    // Layer-major, then row-major; tile 0 means empty, so ids start at 1 in the
                    // tileset.
                    tileId = mapData[5 + layer * cellCount + row * tilesWide + col] & 0xFF;
                    if (tileId == 0) continue;
                    g.drawRegion(tileset, (tileId - 1) % tilesPerRow * tileWidth, (tileId - 1) / tilesPerRow * tileHeight,
                                tileWidth, tileHeight, 0, drawOffsetX + (col - startCol) * tileWidth,
                                drawOffsetY + (row - startRow) * tileHeight, 0);
                                break;
                            // second pass draws the actors standing in each cell
                            case 2:
                                canvas.drawAt(g, col, row);
                                break;
                        }
                    }
                }
            }
            // With the overlay, layer 1 is skipped here.
            if (layer == overlayLayer - 1 && (layerRepeat == 1 || !hasOverlay)) {
                canvas.drawLayer(g, 1);
        
            }
        }
        canvas.drawLayer(g, 2);
    }
}
