/*
 * Shrinks photos on disk to fit a bounding box, turns them upright from their EXIF orientation and
 * saves them as JPEG at quality 80. compressInPlace overwrites the source using a 512 by 512 box,
 * while compressByQuality picks a larger box and compressToNewFile writes a new timestamped file
 * named by createImageFilePath. Both compress paths read the size without pixels, decode with a
 * sample size from calculateSampleSize, then draw onto a canvas of the exact target size before
 * rotating. scaleToSize and rotateBitmap work on bitmaps already in memory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Takes the smaller rounded side ratio, then raises it until the sampled pixel count is at
     * most twice the requested area. For 4000 by 3000 into 512 by 384 both ratios round to 8, and
     * 12000000 / 64 = 187500 is under the 393216 cap, so 8 is returned.
     */
    private static int calculateSampleSize(BitmapFactory.Options bmpInfo, int reqWidth, int reqHeight) {
        final int height = bmpInfo.outHeight;
        final int width = bmpInfo.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // grow the sample size until the decoded pixels fit within twice the requested area
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Only height is checked: below size, the bitmap is stretched to a size by size square without
     * keeping its ratio; otherwise the same object comes back, however large.
     */
    public static Bitmap scaleToSize(int size, Bitmap srcBitmap) {

        Bitmap resizedBmp = srcBitmap;

        int bmpHeight = srcBitmap.getHeight();

        if (bmpHeight < size) {
            resizedBmp = Bitmap.createScaledBitmap(srcBitmap, size, size, false);
        }

        return resizedBmp;
    }

    public static Bitmap rotateBitmap(Bitmap original, float degrees) {

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With the matrix, createBitmap returns a new bitmap sized to the rotated bounds, so 90
        // degrees swaps width and height; true turns on filtering.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Builds the path and creates the folder, but not the file, which the caller writes. The name
     * is the current time in milliseconds, so two calls in the same millisecond return the same
     * path.
     */
    public static String createImageFilePath() {

        final String externalDirectory = Environment.getExternalStorageDirectory().getPath();
        final String targetDirectory = "TehraneZiba/Images";

        String fullDirPath = externalDirectory + "/" + targetDirectory;
        final File immediateDirectory = new File(fullDirPath);

        // create the dir if doesn't already exist
        if (!immediateDirectory.exists()) {
            immediateDirectory.mkdirs();
        }

        final long timeStamp = System.currentTimeMillis();

        return immediateDirectory.getAbsolutePath() + "/" + timeStamp + ".jpg";
    }

    public static String compressInPlace(String imagePath) {

        float maxHeight = 512;
        float maxWidth = 512;

        int toWidth, toHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode reads only the header: it fills outWidth
        // and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;

        Bitmap scaledBitmap;
        Bitmap actualBitmap = BitmapFactory.decodeFile(imagePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Fits the image inside the box while keeping its ratio; images already inside keep their
        // size. 4000 by 3000 is wider than the box, so width becomes 512 and height (int)(0.128 *
        // 3000) = 384; 3000 by 4000 becomes 384 by 512; 400 by 300 stays 400 by 300.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                toHeight = (int) maxHeight;
                float scaleRatio = maxHeight / actualHeight;

                actualWidth = (int) (actualWidth * scaleRatio);
            } else if (imgRatio > maxRatio) {
                float scaleRatio = maxWidth / actualWidth;

                toHeight = (int) (scaleRatio * actualHeight);

                actualWidth = (int) maxWidth;
            } else {
                toHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        } else {
            toHeight = actualHeight;
        }

        // actualWidth now holds the target width chosen in the branch above.
        toWidth = actualWidth;
        options.inSampleSize = calculateSampleSize(options, toWidth, toHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inTempStorage = new byte[16 * 1024];

        // The second decode loads the sampled pixels, after which options.outWidth and outHeight
        // hold the sampled size that the ratios below use.
        try {
            //          load the bitmap from its path
            actualBitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            scaledBitmap = null;
        }

        // Scaling about the target centre, with the sampled bitmap drawn centred on it, stretches
        // it to fill the target exactly: a 500 pixel wide sample drawn at x = 6 with ratio 1.024
        // about x = 256 spans 0 to 512.
        float ratioX = toWidth / (float) options.outWidth;
        float ratioY = toHeight / (float) options.outHeight;
        float middleX = toWidth / 2.0f;
        float middleY = toHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the bitmap while it is scaled onto the canvas.
        canvas.drawBitmap(actualBitmap, middleX - actualBitmap.getWidth() / 2, middleY - actualBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // ORIENTATION_ROTATE_90, _180 and _270 turn the image 90, 180 and 270 degrees. Any
            // other value, including a missing tag read as ORIENTATION_UNDEFINED, leaves the
            // identity matrix but still copies the bitmap. Rotating after scaling means a 90 or 270
            // turn swaps the output width and height.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out;

        try {
            // Opening the stream truncates the source file, so the original image is replaced by
            // the compressed JPEG.
            out = new FileOutputStream(imagePath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the input path, which now holds the rewritten image.
        return imagePath;
    }

    /**
     * Same pipeline as compressInPlace, but the box comes from the caller and the result goes to a
     * new file, so the source is left as it was; returns the new path.
     */
    private static String compressToNewFile(String imagePath, float maxWidth, float maxHeight) {

        int toWidth, toHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap scaledBitmap;
        Bitmap actualBitmap = BitmapFactory.decodeFile(imagePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // With the 820 by 1024 box, maxRatio is about 0.80; a 3000 by 4000 photo, ratio 0.75, is
        // bound by height and becomes (int)(3000 * 0.256) = 768 by 1024.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                toHeight = (int) maxHeight;
                float scaleRatio = maxHeight / actualHeight;

                actualWidth = (int) (actualWidth * scaleRatio);
            } else if (imgRatio > maxRatio) {
                float scaleRatio = maxWidth / actualWidth;

                toHeight = (int) (scaleRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                toHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        } else {
            toHeight = actualHeight;
        }

        toWidth = actualWidth;
        options.inSampleSize = calculateSampleSize(options, toWidth, toHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inTempStorage = new byte[16 * 1024];

        try {
            //          load the bitmap from its path
            actualBitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            scaledBitmap = null;
        }

        float ratioX = toWidth / (float) options.outWidth;
        float ratioY = toHeight / (float) options.outHeight;
        float middleX = toWidth / 2.0f;
        float middleY = toHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(actualBitmap, middleX - actualBitmap.getWidth() / 2, middleY - actualBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out;
        // The path comes from createImageFilePath, so each call writes a separate timestamped file
        // in the image folder.
        String filename = createImageFilePath();
        try {
            out = new FileOutputStream(filename);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filename;
    }


    /**
     * Low keeps 820 by 1024 and Medium triples both sides to 2460 by 3072; any other value, null
     * included, gets the Low box.
     */
    public static String compressByQuality(String imagePath, ImageScale scale) {
        float maxWidth = 820.0f;
        float maxHeight = 1024.0f;

        if (scale == ImageScale.Medium) {
            maxWidth = maxWidth * 3.0f;
            maxHeight = maxHeight * 3.0f;
        }

        return compressToNewFile(imagePath, maxWidth, maxHeight);
    }
}
