/*
 * Static helpers that save a bitmap as JPEG and load images from files by three routes:
 * BitmapFactory, the Fresco image pipeline, and a decoder that sends names ending in .tif to a
 * native TIFF decoder and all other names to the rapid decoder library. Each loader returns null
 * when the file is null or missing, or when decoding fails; caught exceptions are only printed.
 * The Fresco route returns a counted image reference that the caller must close.
 */
package com.bratania.photoandsketch;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.bratania.tiffdecoder.TIFFDecoder;

import java.io.File;
import java.io.FileOutputStream;

import rapid.decoder.BitmapDecoder;
import rapid.decoder.BitmapLoader;

public class BitmapFileLoader {
	public static final DecoderType defaultDecoder = DecoderType.ilRapidDecoder;

	public static boolean saveBitmap(Context context, final Bitmap bitmap,
			final String path) {
		// FileNames.buildFileName supplies the jpg file name. An existing file is deleted first,
		// and if that delete fails the method returns false without writing.
		File file = new File(FileNames.buildFileName(path, "jpg"));
		if (file.exists()) {
			if (!file.delete()) {
				return false;
			}
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			// Writes JPEG at quality 90. Any exception while writing makes the method return
			// false.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static Bitmap loadBitmap(Context context, final String path) {
		return loadBitmapFile(context, new File(path));
	}

	public static Bitmap loadBitmapFile(Context context, final File file) {
		Bitmap bitmap = null;
		if (file != null && file.exists()) {
			try {
				// decodeFile returns null for data it cannot decode, so null means either a
				// missing file or an undecodable one.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static CloseableReference<CloseableImage> loadFrescoBitmap(
			Context ctx, final File file) {
		// A one-element array lets the subscriber store the reference it receives. The slot stays
		// null unless onNewResultImpl runs.
		final CloseableReference<CloseableImage>[] maybeRef = new CloseableReference[1];
		if (file != null && file.exists()) {
			try {
				// Setting FULL_FETCH as the lowest permitted level lets the request read the file
				// itself, not just look in caches.
				final ImageRequest imageRequest = ImageRequestBuilder
						.newBuilderWithSource(Uri.fromFile(file))
						.setRequestPriority(Priority.HIGH)
						.setLowestPermittedRequestLevel(
								ImageRequest.RequestLevel.FULL_FETCH).build();
				// Initialize the data source
				DataSource<CloseableReference<CloseableImage>> imageSource = Fresco
						.getImagePipeline().fetchDecodedImage(imageRequest, ctx);

				try {
					DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new FrescoResultSubscriber(
							maybeRef);

					// The immediate executor runs the callback inline when called on the UI
					// thread. Because the source is closed in finally and the method returns at
					// once, a non-null result appears only if the subscriber already ran during
					// subscribe.
					imageSource
							.subscribe(dataSubscriber, UiThreadImmediateExecutorService
									.getInstance());
				} finally {
					if (imageSource != null) {
						imageSource.close();
					}
				}
			} catch (Exception e) {
				maybeRef[0] = null;
				e.printStackTrace();
			}
		}
		// A non-null return is a cloned reference; the caller owns it and must close it.
		return maybeRef[0];
	}

	public static Bitmap decodeBitmap(Context context, final String path) {
		return decodeBitmapFile(context, new File(path));
	}

	public static Bitmap decodeBitmapFile(Context context, final File file) {
		if (file != null && file.exists()) {
			Bitmap bitmap = null;
			// Only names ending in .tif, in any letter case, take the native TIFF route; .tiff and
			// every other name go to the rapid decoder.
			if (!file.getAbsolutePath().toLowerCase().endsWith(".tif")) {
				try {
					BitmapLoader rapidImage = BitmapDecoder
							.from(file.getAbsolutePath());
					bitmap = rapidImage != null ? rapidImage.decode() : null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The native calls take no file argument, so the decoder holds the open image
				// itself. Width, height and pixels are read between an open that returned 0 and
				// the close below; any other return code yields null.
				int returnCode = TIFFDecoder.nativeTiffOpen(file
						.getAbsolutePath());
				if (returnCode == 0) {
					Log.i(TAG,
							"width = " + TIFFDecoder.nativeTiffGetWidth()
									+ " height = "
									+ TIFFDecoder.nativeTiffGetHeight());
					long start = System.currentTimeMillis();

					int[] pixels = TIFFDecoder.nativeTiffGetBytes();
					long end = System.currentTimeMillis();
					if (pixels != null) {
						Log.i(TAG, "the cost time is " + (end - start));
						// The int array is read as one ARGB color per pixel, row by row, and must
						// hold width times height entries.
						bitmap = Bitmap.createBitmap(pixels,
								TIFFDecoder.nativeTiffGetWidth(),
								TIFFDecoder.nativeTiffGetHeight(),
								Bitmap.Config.ARGB_8888);
					}

					// 流程结束后，解码库关闭
					TIFFDecoder.nativeTiffClose();
				}
			}
			return bitmap;
		}
		return null;
	}

}
