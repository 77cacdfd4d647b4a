/*
 * Stand-in for RapidDecoder's rapid.decoder.BitmapLoader (not served here). decode() reads the
 * file with android.graphics.BitmapFactory; null when it cannot be decoded.
 */
package rapid.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {
    private final String path;

    BitmapLoader(String path) {
        this.path = path;
    }

    public Bitmap decode() {
        return BitmapFactory.decodeFile(path);
    }
}
