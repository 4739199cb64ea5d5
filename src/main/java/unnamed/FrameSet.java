/*
 * Loads a frame sheet from one resource whose first two bytes give a header length. That header is
 * a bit-inverted UTF-8 table, and the bytes after it are the image. The constructor restores and
 * splits the table into a grid size line and six-number frame rows.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameSet {
   public int[][] frames;
   public Image image;
   public int gridWidth;
   public int gridHeight;

   public FrameSet(GameCanvas canvas, String path) {
      byte[] data = ResourceUtil.readBytes(canvas, path);
      // two-byte big-endian length of the inverted text header, followed by the image data
      int headerLength = (data[1] & 255) + ((data[0] & 255) << 8);

      for(int index = 2; index < headerLength + 2; ++index) {
         data[index] ^= -1;
      }

      // The image is decoded from every byte after the header, so its start offset is headerLength
      // plus the two length bytes.
      this.image = Image.createImage(data, headerLength + 2, data.length - headerLength - 2);
      String header = "";

      try {
         // If the text cannot be decoded, header stays empty.
         header = new String(data, 2, headerLength, "UTF-8");
      } catch (Exception e) {
         ;
      }

      String[] lines = ResourceUtil.split(header, "\r\n");
      // One slot is left for each line but the first, which the loop expects to hold the grid
      // size. Each frame row is stored at its line index minus one.
      this.frames = new int[lines.length - 1][];

      for(int line = 0; line < lines.length; ++line) {
         String[] fields = ResourceUtil.split(lines[line], "\t");
         if(fields.length == 3) {
            // The first field is parsed only for validation and not kept. A non-numeric value
            // still throws.
            Integer.parseInt(fields[0]);
            this.gridWidth = Integer.parseInt(fields[1]);
            this.gridHeight = Integer.parseInt(fields[2]);
         } else if(fields.length == 6) {
            // Lines with any other field count leave their slot null.
            int[] frame = new int[]{Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), Integer.parseInt(fields[4]), Integer.parseInt(fields[5])};
            this.frames[line - 1] = frame;
         }
      }

      System.gc();
   }
}
