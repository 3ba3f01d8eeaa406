/*
 * Downloads one image on its own thread and decodes it into a Bitmap. The result goes into slot 0
 * of the array the caller passes in.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDownloader extends Thread {

    public final String url;
    public final Bitmap[] outputBitmaps;

    public BitmapDownloader(String url, Bitmap[] bitmaps) {
        super();
        this.url = url;
        this.outputBitmaps = bitmaps;
    }

    @Override
    public void run() {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream bitmapStream = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not a decodable image.
                outputBitmaps[0] = BitmapFactory.decodeStream(bitmapStream);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed connection or read also stores null, so a null slot covers both kinds of
            // failure.
            outputBitmaps[0] = null;
        }
    }
}
