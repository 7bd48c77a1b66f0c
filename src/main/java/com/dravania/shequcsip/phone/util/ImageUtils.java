/*
 * Photo helpers for decoding a file into a bitmap, reading its EXIF rotation, rotating it,
 * JPEG-compressing it under a byte limit, and writing it out. They also resolve a content Uri to a
 * file path, build a unique cache path, and delete files. A caller can pass the angle from
 * readExifRotation to saveCompressed so the saved JPEG is turned by that angle before compression.
 */
package com.dravania.shequcsip.phone.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravania.shequcsip.phone.app.SheQuApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

/**
 * 照片帮助类
 */
public class ImageUtils {
    /** 最大文件大小限制（2M） **/
    public static final int MAX_FILE_SIZE = 1024 * 1024 * 2;

    /** 最大缩略图大小限制（1M） **/
    public static final int MAX_THUMB_SIZE = 1024 * 1024 * 1;

    /**
     * Decodes at full size (sample size 1) in RGB_565, which takes two bytes per pixel instead of
     * the four of ARGB_8888 and has no alpha. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 保存图像到文件
     * @param bitmap
     * @param destPath
     * @param maxFileSize
     */
    public static void saveCompressed(Bitmap bitmap, String destPath, int maxFileSize,int degree) throws IOException {
        // Compresses at quality 100 first, then steps down by 10 until the bytes fit maxFileSize.
        // If quality 10 is still too large, qualityRate reaches 0, the loop stops, and the
        // quality-10 bytes are written. For example, against a 2 MB limit, 3 MB at quality 100 and
        // 1.8 MB at quality 90 means the quality-90 bytes are written. Any nonzero degree,
        // positive or negative, rotates the bitmap first.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int qualityRate = 100;
        if(Math.abs(degree) >0){
            bitmap = rotateBitmap(degree,bitmap);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 最低质量仍超过限制时保留该次压缩结果
        while(baos.toByteArray().length > maxFileSize){
            qualityRate -= 10;
            if(qualityRate <= 0){
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityRate, baos);
        }

        FileOutputStream fos = new FileOutputStream(destPath);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }

    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. A missing tag, a flip or
     * transpose value, or a file that cannot be read all give 0.
     */
    public static int readExifRotation(String filePath){
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            switch (exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return orientation;
    }

    /**
     * 获取真实的本地图片路径
     * @param context
     * @param uri 照片路径
     * @return
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // First asks the content resolver for the DATA column of the Uri itself.
        Cursor cursor = null;
        String realPath = null;

        String[] projection ={MediaStore.Images.Media.DATA};
        cursor = context.getContentResolver().query(uri,projection,null,null,null);

        // 查询不到记录或没有该列时按空路径处理，转用下面按id的查询
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) != -1) {
                realPath = cursor.getString(cursor.getColumnIndex(projection[0]));
            }
            cursor.close();
        }

        // Fallback: treats the last path segment as a MediaStore image _ID and looks it up in the
        // external images table, so a path ending in "/1234" queries _ID = "1234". Returns null
        // when neither query yields a path.
        if(TextUtils.isEmpty(realPath)){
            realPath = null;
            String pathUriStr = uri.getPath();
            String idName = pathUriStr.substring(pathUriStr.lastIndexOf("/") +1);
            String[] selectArgs = {idName};
            String whereStr = MediaStore.Images.Media._ID + " = ?";
            Uri pathUri = Uri.parse("content://media/external/images/media");

            String[] pathProject ={MediaStore.Images.ImageColumns.DATA};
            try {
                cursor = context.getContentResolver().query(pathUri, pathProject, whereStr, selectArgs, null);
                if(cursor != null && cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA);
                    realPath = cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return realPath;
    }

    /**
     * Rotates by degree, clockwise for positive values, with bilinear filtering. createBitmap
     * sizes the result to cover the rotated image, so 90 or 270 swap width and height.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Keeps the source file's extension, dot included, and names the file with a random UUID in
     * the app cache directory. So "/a/photo.jpg" becomes "<cacheDir>/<uuid>.jpg", and a name with
     * no dot gets no extension.
     */
    public static String buildUniqueFilePath(String fromPath){
        String fromName = new File(fromPath).getName();
        String ext = "";
        int index = fromName.lastIndexOf(".");
        if(index != -1){
            ext = fromName.substring(index);
        }

        return SheQuApplication.cacheDir + File.separator + UUID.randomUUID() + ext;
    }

    /**
     * Deletes the given files.
     *
     * @param files
     */
    public static void deleteFiles(Collection<File> files){

        // A null or empty collection does nothing. The result of each delete is not checked, so
        // files that cannot be removed are passed over without notice.
        if(files != null && files.size() > 0){
            for(File file: files){
                file.delete();
            }
        }
    }

}
