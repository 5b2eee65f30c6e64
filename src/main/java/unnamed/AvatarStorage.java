/*
 * Keeps image files in a folder named after AppHelper.appName at the external storage root.
 * getStorageFile is the single way paths are built, and it creates the folder on demand, so
 * saveBitmap and the upload task can work with bare file names. The avatar is avatar.jpg in that
 * folder: saveDefaultAvatar seeds it from the bundled profile drawable, and loadAvatar decodes it
 * into a view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reads and writes images (the avatar and the report picture) in one app-named folder on external
 * storage.
 */
public class AvatarStorage {

    /**
     * Creates the folder and any missing parents before building the path; the mkdirs result is
     * not checked, so a failure only shows up when the file is opened.
     */
    public static File getStorageFile(String fileName) {
        if (!new File(getStorageDirPath()).exists())
            new File(getStorageDirPath()).mkdirs();
        return new File(new File(getStorageDirPath()), fileName);
    }

    public static String getStorageDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + AppHelper.appName + "/";
    }
    public static void saveDefaultAvatar(Context context) {
        try {
            saveBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.profile), "avatar.jpg");
        } catch (Exception ig) {
        }
    }

    public static void loadAvatar(Context context, CircleImageView avatarImage) {
        try {
            File avatarFile = new File(getAvatarPath());
            // When no avatar file exists, the view keeps whatever image it already shows.
            if (avatarFile.exists())
                avatarImage.setImageBitmap(BitmapFactory.decodeFile(avatarFile.getAbsolutePath()));
        } catch (Exception ig) {
            // Any decoding failure falls back to the bundled image and broadcasts the error text
            // with code 0; a failing broadcast is ignored.
            avatarImage.setImageResource(R.drawable.profile);
            try {
                AppController.getInstance().broadcastMessageWithCode(context.getString(R.string.errorInLodingAvatarFromStorage), 0);
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean saveBitmap(Bitmap b, String fileName) {
        // if old file exist, first delete it
        File file = AvatarStorage.getStorageFile(fileName);
        if (file.exists())
            file.delete();

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Runs after the stream is closed, so the re-compression sees the complete JPEG; any
            // exception along the way returns false.
            ImageUtils.compressInPlace(file.getPath());
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Must match the name saveDefaultAvatar writes.
     */
    public static String getAvatarPath() {
        return AvatarStorage.getStorageDirPath() + "avatar.jpg";
    }

}
