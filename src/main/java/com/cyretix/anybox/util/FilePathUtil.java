package com.cyretix.anybox.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on external storage and the head-image flow: takePhoto (request 33) writes
 * IMG_HEAD, selectPhoto (34) picks a picture, cutForCamera (35) crops either into IMG_CROP_HEAD.
 * The camera and the cropper get the files as content Uris of the FileProvider
 * "<package>.fileprovider"; the results are read back from these paths.
 */
public class FilePathUtil {
    public static final int REQUEST_TAKE_PHOTO = 33;
    public static final int REQUEST_SELECT_PHOTO = 34;
    public static final int REQUEST_CUT_PHOTO = 35;

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_MAIN = ROOT + "/com/cyretix/anybox/";
    public static final String DIR_DOWNLOAD = DIR_MAIN + "download/";
    public static final String DIR_SPLASH = DIR_MAIN + "splash/";
    public static final String DIR_SHARE = DIR_MAIN + "share/";
    public static final String IMG_HEAD = DIR_MAIN + "head.jpg";
    public static final String IMG_CROP_HEAD = DIR_MAIN + "head_crop.jpg";
    public static final String DIR_DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    public static final String DIR_TENCENT = ROOT + "/tencent/";
    public static final String DIR_WX = DIR_TENCENT + "MicroMsg/Download/";
    public static final String DIR_WX2 = ROOT + "/Android/data/com.tencent.mm/MicroMsg/Download/";
    public static final String DIR_QQ = DIR_TENCENT + "QQfile_recv/";

    /**
     * Makes the main and download folders if missing.
     */
    public static void isExistDir() {
        isExistDir(DIR_MAIN);
        isExistDir(DIR_DOWNLOAD);
    }

    /**
     * Makes the folder if missing; true when it exists afterwards.
     */
    public static boolean isExistDir(String dir) {
        File file = new File(dir);
        return file.exists() || file.mkdirs();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        return file.exists() && file.renameTo(new File(newPath));
    }

    public static void takePhoto(Activity activity) {
        isExistDir(DIR_MAIN);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(activity, IMG_HEAD));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    private static Uri contentUri(Activity activity, String path) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Opens the system cropper on the image at path: a square of 300 px, written to IMG_CROP_HEAD.
     */
    public static void cutForCamera(Activity activity, String path) {
        isExistDir(DIR_MAIN);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(contentUri(activity, path), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        Uri output = contentUri(activity, IMG_CROP_HEAD);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // the write grant reaches the output only through the clip data
        intent.setClipData(ClipData.newRawUri(null, output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CUT_PHOTO);
    }

    /**
     * The file path of a picked image: the Uri's own path for file:// and MediaStore's DATA column
     * for content://.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return path;
    }

    /**
     * Re-writes the cropped head image as a JPEG of at most 600 px a side, ready to upload.
     */
    public static void saveBitmapToSDCard() {
        Bitmap bitmap = BitmapFactory.decodeFile(IMG_CROP_HEAD);
        if (bitmap == null) {
            return;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max > 600) {
            float scale = 600f / max;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        write(bitmap, IMG_CROP_HEAD);
    }

    /**
     * Saves a bitmap to be shared (to WeChat) as a JPEG under DIR_SHARE; returns its path, or null
     * when it could not be written.
     */
    public static String saveBitmapShareImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        isExistDir(DIR_SHARE);
        String path = DIR_SHARE + System.currentTimeMillis() + ".jpg";
        return write(bitmap, path) ? path : null;
    }

    private static boolean write(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            LUtil.e("FilePathUtil", e.getMessage());
            return false;
        }
    }
}
