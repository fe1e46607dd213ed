/*
 * loadImage marks the view with the path at once and clears its picture. It decodes on a worker
 * and posts the bitmap back to the view's thread. The tag check stops a late decode from
 * overwriting a view that was reused for another file.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dalterel.lyhjhc.App;

/**
 * Shows a small copy of a picture, or a video's frame, in an ImageView. It is decoded on
 * App.threadPool and shown only if the view still waits for that file.
 */
public class ImageLoader {

    public static void loadImage(Context context, String path, ImageView view) {
        // A later call on the same view replaces the tag, so a slower earlier decode is dropped at
        // the check below.
        view.setTag(path);
        view.setImageDrawable(null);
        App.threadPool.execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Example: a 4000x3000 picture gives 4000 / 256 = 15, which the decoder rounds down to
            // the power of two 8, giving 500x375; a long side under 512 px gives 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            // A failed decode, such as a video file, falls back to a frame thumbnail; if that is
            // null too, the view stays empty.
            Bitmap bitmap = decoded != null ? decoded : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            view.post(() -> {
                if (path.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }
}
