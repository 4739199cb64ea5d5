/*
 * Loads a bitmap font whose file starts with a two-byte length, then a bit-inverted text header of
 * glyph metrics, then the image data. Each header row holds a glyph name and four integers
 * separated by tabs; any failure is swallowed, leaving the fields unset.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

    public int[][] glyphs;

    public Image image;

    public String glyphNames = "";

    public BitmapFont(GameCanvas canvas, String file) {
        try {
            byte[] data = ResourceUtil.readBytes(canvas, "fonts/" + file + ".sff");
            // Big-endian length: bytes 0x01 and 0x2C give 300.
            int headerLength = (data[0] & 0xFF) << 8;
            headerLength += data[1] & 0xFF;
            for (int i = 2; i < headerLength + 2; i++) {
                data[i] ^= 0xFFFFFFFF;
            }
            // The image is built from the bytes after the header.
            image = Image.createImage(data, 2 + headerLength, data.length - headerLength - 2);
            String metricsSrc = "";
            try {
                metricsSrc = new String(data, 2, headerLength, "UTF-8");
            } catch (Exception e) {
            }
            String[] rows = ResourceUtil.split(metricsSrc, "\r\n");
            glyphs = new int[rows.length][];
            for (int i = 0; i < rows.length; i++) {
                String[] tokens = ResourceUtil.split(rows[i], "\t");
                // Rows without exactly five fields leave a null entry in glyphs.
                if (tokens.length == 5) {
                    int[] frame = new int[4];
                    frame[0] = Integer.parseInt(tokens[1]);
                    frame[1] = Integer.parseInt(tokens[2]);
                    frame[2] = Integer.parseInt(tokens[3]);
                    frame[3] = Integer.parseInt(tokens[4]);
                    glyphNames += tokens[0];
                    glyphs[i] = frame;
                }
            }
        } catch (Exception e) {
        }
        System.gc();
    }
}
