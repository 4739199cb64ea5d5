package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Resource reading, string splitting, platform requests and integer trigonometry.
 */
public final class ResourceUtil {

    /** sin of 0 to 90 degrees, times 100. */
    private static final int[] SINES = {
        0, 2, 3, 5, 7, 9, 10, 12, 14, 16, 17, 19, 21, 22, 24, 26, 28, 29, 31, 33, 34, 36, 37, 39,
        41, 42, 44, 45, 47, 48, 50, 52, 53, 54, 56, 57, 59, 60, 62, 63, 64, 66, 67, 68, 69, 71,
        72, 73, 74, 75, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 87, 88, 89, 90, 91, 91, 92,
        93, 93, 94, 95, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99, 99, 99, 99, 100, 100, 100, 100,
        100, 100};

    /**
     * Reads a whole resource below /res/.
     */
    public static byte[] readBytes(GameCanvas canvas, String path) {
        // On any failure the result is what was read so far, or empty if the resource is missing.
        byte[] data = new byte[0];
        try {
            InputStream in = canvas.getClass().getResourceAsStream("/res/" + path);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                // Grows by exactly the bytes read, so the result has no unused tail.
                byte[] grown = new byte[data.length + count];
                System.arraycopy(data, 0, grown, 0, data.length);
                System.arraycopy(buffer, 0, grown, data.length, count);
                data = grown;
            }
            in.close();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Splits text at every separator; the piece after the last separator is kept when it is not
     * empty.
     */
    public static String[] split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            pieces.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        // A trailing separator adds no empty piece: "a,b," gives {a, b}. "a,,b" keeps its empty
        // middle piece, and empty text gives an empty array.
        if (start < text.length()) {
            pieces.addElement(text.substring(start));
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /**
     * Asks the host to open an address.
     */
    public static void openUrl(MIDlet midlet, String url) {
        try {
            // A failed request is ignored.
            midlet.platformRequest(url);
        } catch (Exception e) {
        }
    }

    /**
     * Sine of an angle in degrees, times 100.
     */
    public static int sin(int degrees) {
        degrees %= 360;
        // Every quadrant is folded onto the table: 150 reads SINES[30], and 210 gives -SINES[30].
        if (degrees <= 90) {
            return SINES[degrees];
        } else if (degrees <= 180) {
            return SINES[180 - degrees];
        } else if (degrees <= 270) {
            return -SINES[degrees - 180];
        }
        return -SINES[360 - degrees];
    }

    /**
     * Cosine of an angle in degrees, times 100.
     */
    public static int cos(int degrees) {
        // Shifting by 90 turns sine into cosine: cos 0 is sin 90, that is 100.
        return sin(degrees + 90);
    }
}
