/*
 * Turns images and videos into JPEG bytes or resized bitmaps. It covers video and file thumbnails,
 * a RenderScript blur, a JPEG encoder that lowers quality to shrink output, a fixed 200 by 200
 * white canvas, an 80 by 80 scaled copy, a URL download, and a save to external storage registered
 * with the media provider. The stream copy helpers at the end back the URL download, which reads
 * all bytes into memory before decoding.
 */
package com.cyretix.anybox.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapUtil {

    private static final int DEFAULT_BUFFER_SIZE = 4096;

    public static ByteArrayOutputStream getVideoThumbnail(String path){
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        // os stays null when no frame could be extracted, so callers get null rather than an empty
        // stream.
        ByteArrayOutputStream os = null;
        if (bitmap != null) {
            // Passing the frame's own width and height keeps its size; OPTIONS_RECYCLE_INPUT
            // recycles the original frame once the copy exists.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(),ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            os=new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,70,os);
        }
        return os;
    }


    //高斯模糊
    public static Bitmap fastBlur(Context context,Bitmap sentBitmap , int radius) {

        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

        final RenderScript rs = RenderScript.create(context);
        final Allocation input = Allocation.createFromBitmap(rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so a value outside that range makes
        // setRadius throw.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();

        return bitmap;
    }
    //bitmap转byte[]
    public static byte[] bitmapBytes(Bitmap bitmap){
        ByteArrayOutputStream os=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int options = 100;
        // 大于100字节时逐步降低质量重新压缩，最低到20
        while (os.toByteArray().length > 100 && options != 10) {
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
            options -= 10;
        }
        return os.toByteArray();
    }
    //带有白色背景的Bitmap
    public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap) {
        int width = 200;
        int height = 200;
        //定义预转换成的图片的宽度和高度
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The source is drawn at the top-left without scaling, so a larger bitmap is cropped to
        // 200 by 200 and a smaller one leaves white margins.
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return newBitmap;
    }

    //生成缩略图
    public static Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = 80;
        int newHeight = 80;

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
    }
    //缩放图片
    public static ByteArrayOutputStream getImageThumbnail(String fileName){

        BitmapFactory.Options options=new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels; the second decodes
        // with the sample size derived from them.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(fileName, options);
        options.inJustDecodeBounds=false;
        int w=options.outWidth;
        int h=options.outHeight;
        options.inSampleSize=computeSize(w,h);
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
        ByteArrayOutputStream os=new ByteArrayOutputStream();
        // A file that cannot be decoded yields an empty stream, not null.
        if(bitmap!=null)
        bitmap.compress(Bitmap.CompressFormat.JPEG,60,os);
        return os;
    }
    private static int computeSize(int srcWidth,int srcHeight){
        srcWidth=srcWidth%2==1?srcWidth+1:srcWidth;
        srcHeight=srcHeight%2==1?srcHeight+1:srcHeight;
        int longSide=Math.max(srcWidth, srcHeight);
        int shortSide=Math.min(srcWidth, srcHeight);
        float scale=((float)shortSide/longSide);
        // Trace: 3000 by 2000 gives a ratio of about 0.667 and a long side under 4990, so the
        // sample size is 2. 1000 by 4000 gives 0.25 and falls to the last branch: ceil(4000 /
        // 5120) = 1.
        if(scale<=1&&scale>0.5625){
            if (longSide < 1664){
                return 1;
            }
            else if(longSide < 4990){
                return 2;
            }
            else if(longSide > 4990&&longSide<10240){
                return 4;
            }
            else {
                return longSide / 1280 == 0 ? 1 :longSide/ 1280;
            }
        }
        else if(scale<=0.5625&&scale>0.5){
            return longSide/1280==0?1:longSide/1280;
        }else {
            return (int)Math.ceil(longSide/(1280.0/ scale));
        }
    }

    public static Bitmap GetLocalOrNetBitmap(String url)
    {
        try {
            BufferedInputStream bis = null;
            ByteArrayOutputStream bos = null;
            int bufferLength = 2048;
            // Any scheme URL.openStream supports is read; an IOException from opening or copying
            // returns null instead of throwing.
            bis = new BufferedInputStream(new URL(url).openStream(), bufferLength);
            bos = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(bos, bufferLength);
            try {
                copy(bis, out);
            } finally {
                bis.close();
            }
            out.flush();
            final byte[] data = bos.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * 保存图片到系统图库，并通知刷新
     *
     * @param context
     * @param bmp
     * @param path
     */
    public static void saveImageToGallery(Context context, Bitmap bmp,String path) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), path);
        if (!appDir.exists()) {
            // mkdir creates only the final directory, so any parents in path must already exist.
            appDir.mkdir();
        }
        // A millisecond timestamp names the file, so two saves in the same millisecond target the
        // same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here skips the gallery insert, since no file was written.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The row points at the file through DATA, then a scanner broadcast is sent for the
            // returned content URI; failures in this step are only logged.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // Counts beyond Integer.MAX_VALUE return -1, although the bytes are still fully copied.
        if (count > 2147483647L) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // read returns -1 only at end of stream; output is neither flushed nor closed here, so the
        // caller does that.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

}
