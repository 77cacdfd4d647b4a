/*
 * Fresco subscriber that writes the pipeline's decoded image reference into slot 0 of an array
 * shared with BitmapFileLoader.loadFrescoBitmap. On success it stores a clone of the result, so
 * the reference outlives the data source being closed. On failure it only logs and leaves the slot
 * untouched.
 */
package com.bratania.photoandsketch;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

final class FrescoResultSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    final CloseableReference<CloseableImage>[] resultHolder;

    FrescoResultSubscriber(final CloseableReference<CloseableImage>[] resultHolder)
     {
     this.resultHolder = resultHolder;
     }


    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            if (dataSource == null)
             {
              Log.d(TAG, "Data source returned success, but it is null.");
             }
            else
             {
              // getResult may return null. Only a non-null reference is cloned, and the clone
              // replaces it in the slot for the caller to own.
              resultHolder[0] = dataSource.getResult();
              if (resultHolder[0] != null)
               {
                resultHolder[0] = resultHolder[0].clone();
               }
             }

        }

        @Override
        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            Log.i(TAG, "Load of image has failed (using Fresco).");
        }
 };
