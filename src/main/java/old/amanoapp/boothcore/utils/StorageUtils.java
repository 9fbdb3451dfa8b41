/*
 * Static helpers for reading and writing image files on external storage, plus small file
 * utilities. The bitmap save, load and size helpers first check the storage state. When they fail,
 * they print the stack trace and throw ExternalStorageWriterException or
 * ExternalStorageReaderException. Loaded bitmaps are decoded as RGB_565 and turned upright from
 * their EXIF orientation. The copy, delete and .nomedia helpers skip the state check and report
 * failures quietly or through a boolean.
 */
package old.amanoapp.boothcore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import old.amanoapp.appclass.AppFiles;
import old.amanoapp.boothcore.exceptions.ExternalStorageReaderException;
import old.amanoapp.boothcore.exceptions.ExternalStorageWriterException;

public class StorageUtils {

    // check whether the external storage is mounted and writable
    public static boolean isExternalStorageMounted() {
        // A read-only mount returns false here, which is what saveBitmap relies on before writing.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    // check whether the external storage is mounted and readable
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Also accepts read-only mounts, so this is true whenever isExternalStorageMounted is
        // true.
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static void saveBitmap(Bitmap bitmap, String fileDir, String fileName,
                                  Bitmap.CompressFormat compressFormat, int quality) throws ExternalStorageWriterException {

        if (!isExternalStorageMounted()) {
            throw new ExternalStorageWriterException();
        }
        File dir = new File(fileDir);
        // The directory is created only when missing. A .nomedia marker is then written into the
        // three app folders so media scanners skip their images. A directory that already exists
        // gets no marker here.
        if (!dir.isDirectory()) {
            dir.mkdirs();
            if (fileDir.equals(AppFiles.pictureDir)) {
                StorageUtils.createNoMediaFile(AppFiles.pictureDir);
            }
            if (fileDir.equals(AppFiles.boothDir)) {
                StorageUtils.createNoMediaFile(AppFiles.boothDir);
            }
            if (fileDir.equals(AppFiles.TEMP_DIR)) {
                StorageUtils.createNoMediaFile(AppFiles.TEMP_DIR);
            }
        }

        try {
            File outFile = new File(dir, fileName);
            // A file with the same name is overwritten.
            FileOutputStream stream = new FileOutputStream(outFile);

            // quality is the 0 to 100 hint passed to Bitmap.compress; PNG ignores it.
            bitmap.compress(compressFormat, quality, stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ExternalStorageWriterException();
        } catch (IOException e) {
            e.printStackTrace();
            throw new ExternalStorageWriterException();
        }

    }

    public static Bitmap loadBitmap(String file) throws ExternalStorageReaderException {

        // BitmapFactory treats a sample size of 0 as 1, so the image is decoded at full
        // resolution.
        return loadSampledBitmap(file, 0);
    }

    public static Bitmap loadSampledBitmap(String file, int sampleSize) throws ExternalStorageReaderException {

        Bitmap bitmap = null;

        if (StorageUtils.isExternalStorageReadable()) {
            File imageFile = new File(file);
            // Input Stream
            FileInputStream openInput = null;
            try {
                openInput = new FileInputStream(imageFile);

                BufferedInputStream in = new BufferedInputStream(openInput, 1024);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Example: inSampleSize 2 keeps every second pixel in each dimension, so 4000x3000
                // decodes to 2000x1500, a quarter of the memory.
                opt.inSampleSize = sampleSize;
                opt.inDither = false;
                // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(in, null, opt);


                openInput.close();
                in.close();
                // EXIF is read again from the path after the streams are closed. A missing
                // orientation tag gives -1, which leaves the bitmap as decoded.
                ExifInterface exif = new ExifInterface(file);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = BitmapUtils.rotate(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = BitmapUtils.rotate(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // Turning by -90 gives the same result as turning by 270.
                        bitmap = BitmapUtils.rotate(bitmap, -90);
                        break;
                    default:
                        break;
                }
                return bitmap;
            } catch (FileNotFoundException e) {

                // Read errors fall through to the ExternalStorageReaderException at the end.
                e.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
            }

        }
        // storage not readable or the file could not be read
        throw new ExternalStorageReaderException();
    }

    public static ImageSize readImageSize(String file) throws ExternalStorageReaderException {
        if (StorageUtils.isExternalStorageReadable()) {

            File imageFile;
            try {
                imageFile = new File(file);

                // Input Stream
                FileInputStream openInput = new FileInputStream(imageFile);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Only the header is parsed: no pixel memory is allocated, and the dimensions
                // arrive in outWidth and outHeight.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(openInput, null, opt);
                int width = opt.outWidth;
                int height = opt.outHeight;
                openInput.close();
                return new ImageSize(width, height);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (IOException e1) {

                e1.printStackTrace();
            }

        }
        // storage not readable or the file could not be read
        throw new ExternalStorageReaderException();

    }

    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config) {
        // Drawables without an intrinsic size, such as plain colour drawables, report -1, and
        // Bitmap.createBitmap rejects that with IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, so they must be set before draw or nothing is painted.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // RGB_565 drops transparency; use the other overload with an alpha config for drawables
        // that need it.
        return drawableToBitmap(drawable, Bitmap.Config.RGB_565);
    }

    public static boolean fileExists(String filePath) {
        // Returns false while storage is unreadable, even if the file exists.
        if (StorageUtils.isExternalStorageReadable()) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    public static void createNoMediaFile(String dir) {
        try {
            // An empty file named .nomedia is enough for the media scanner to skip the folder. Any
            // IOException is caught and ignored.
            File noMediaFile = new File(dir, ".nomedia");
            FileWriter fw = new FileWriter(noMediaFile);
            fw.flush();
            fw.close();
        } catch (IOException e) {

        }
    }

    public static boolean deleteFile(String thePathToAsset) {
        File f = new File(thePathToAsset);
        // Returns false when the file is missing or cannot be removed; a directory is only deleted
        // when it is empty.
        return f.delete();
    }

    public static void copyFile(String fName, String sourceDir, String dstDir) {
        // The copy keeps the same file name in the destination directory.
        copyFileFromTo(fName, fName, sourceDir, dstDir);
    }

    public static void copyFileFromTo(String sourceFileName, String dstFileName, String sourceDir, String dstDir) {
        try {
            // Open your sd File
            File fSource = new File(sourceDir, sourceFileName);
            FileInputStream data = new FileInputStream(fSource);

            // Copy the bytes to the new file
            File fDestination = new File(dstDir, dstFileName);
            FileOutputStream dest = new FileOutputStream(fDestination);
            // Copies in 2048-byte chunks, writing only the len bytes each read returned. An
            // existing destination is overwritten, and any IOException is ignored.
            byte[] buf = new byte[2048];
            int len;
            while ((len = data.read(buf)) != -1) {
                dest.write(buf, 0, len);
            }
            dest.flush();
            dest.close();
            data.close();
        } catch (IOException e) {

        }
    }

}
