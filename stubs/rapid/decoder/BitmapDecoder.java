/*
 * Stand-in for RapidDecoder's rapid.decoder.BitmapDecoder (not served here). Only the member
 * BitmapFileLoader calls: from(path) gives a loader that decodes the file with BitmapFactory.
 */
package rapid.decoder;

public class BitmapDecoder {
    public static BitmapLoader from(String path) {
        return new BitmapLoader(path);
    }
}
