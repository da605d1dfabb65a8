/*
 * Saves a Bitmap to external storage as a compressed file on a background thread, reporting
 * progress, completion or failure to a SaveProgressListener. saveBitmapToDir maps a SaveDIR choice
 * to a folder and creates it. saveBitmapWithTimestampName then builds an app-prefixed timestamp
 * name with an extension matching the format. saveBitmapToFile runs the checks and the write. A
 * timer sends progress ticks of 20 to 70 while the bitmap is compressed, and chunked writing then
 * reports values between 70 and 100. Callbacks after the initial checks arrive on the timer or
 * worker thread, not on the caller's thread.
 */
package com.miribex.xmirror.save;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.miribex.xmirror.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.io.StorageUtil;

public class ImageSaver {

    /**
     * The name is the date and time fields joined, each zero-padded to its full width so that
     * different times never give the same name. The app name is added in front.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void saveBitmapWithTimestampName(final Context context, final Bitmap bitmap,
                                                   final String dir, Bitmap.CompressFormat format, final SaveProgressListener listener) {
        // A null context fails only through the listener, since no toast can be shown without one.
        if (context == null) {
            if (listener != null) {
                listener.onSavingException(new Exception("context is null"));
            }
            return;
        }
        String appName = org.aurona.lib.packages.AppPackageInfo.getAppName(context.getPackageName());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millisecond = cal.get(Calendar.MILLISECOND);
        // Calendar.MONTH is zero-based, so 1 is added to it. The year is printed unpadded.
        String name = String.format(Locale.US, "%d%02d%02d%02d%02d%02d%03d", year, month, day, hour, minute, second, millisecond);

        // Formats other than JPEG, PNG and WEBP keep the .jpg suffix.
        String suffix = ".jpg";
        if (format == Bitmap.CompressFormat.JPEG) {
            suffix = ".jpg";
        } else if (format == Bitmap.CompressFormat.PNG) {
            suffix = ".png";
        } else if (format == Bitmap.CompressFormat.WEBP) {
            suffix = ".webp";
        }
        name = name + suffix;
        // The final name is appName_timestamp.ext inside dir. This method does not create dir.
        saveBitmapToFile(context, bitmap, dir, appName + "_" + name, format, listener);
    }

    /**
     * Checks run in order: context, bitmap, storage mounted, then free space. Each failure returns
     * after at most a toast and one onSavingException. The write runs on a new thread, so this
     * method returns before the file exists.
     */
    public static void saveBitmapToFile(final Context context, final Bitmap bitmap,
                                        final String dir, final String fileName, final Bitmap.CompressFormat format,
                                        final SaveProgressListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onSavingException(new Exception("context is null"));
            }
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            }
            if (listener != null) {
                listener.onSavingException(new Exception("bitmap is null"));
            }
            return;
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.warning_no_sd), Toast.LENGTH_LONG).show();
            }
            if (listener != null) {
                listener.onSavingException(new Exception("sd is null"));
            }
            return;
        }
        // Simulated progress while compress blocks. Each tick adds 5 to a counter that starts at
        // 15, so the reports are 20, 25 up to 70, and ticks after 70 send nothing.
        TimerTask task = new TimerTask() {

            private int num = 15;

            @Override
            public void run() {
                if (num < 70) {
                    num += 5;
                    if (listener != null) {
                        listener.onProgress(new Integer[]{num});
                    }
                }
            }
        };

        long availableSize = StorageUtil.getAvailableSize();
        // Refuses when the size reported by StorageUtil, divided by 1024, is under 10. No file is
        // opened in that case.
        if (availableSize / 1024 < 10) {
            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.warning_no_sdmemory), Toast.LENGTH_LONG).show();
            }
            if (listener != null) {
                listener.onSavingException(new Exception("sd is full"));
            }
            return;
        }
        // The path is fixed here and captured by the worker thread. The worker also passes it to
        // onSaveDone.
        final String path = dir + "/" + fileName;
        new Thread(new Runnable() {

            // State for the chunked write below. Each Runnable runs once, so offset starts at 0.
            private int bufferSize = 4096;
            private int offset = 0;
            private int total = 0;

            @Override
            public void run() {
                FileOutputStream fos = null;
                Timer timer = new Timer();
                try {
                    // The first tick comes after 100 ms, then every 270 ms. The timer is cancelled
                    // as soon as compress returns, or when the save fails.
                    timer.schedule(task, 100, 270);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // This is the slow step that the timer covers. Quality 100 is passed, and PNG
                    // ignores it. The whole encoded image is held in memory before any byte
                    // reaches the file.
                    bitmap.compress(format, 100, bos);
                    timer.cancel();

                    byte[] bytes = bos.toByteArray();
                    total = bytes.length;
                    fos = new FileOutputStream(path);
                    // Full 4096-byte chunks are written while more than one chunk remains. The
                    // strict < leaves a tail of 1 to 4096 bytes for the block below whenever total
                    // is positive. For example, 8192 bytes give one loop write and a 4096-byte
                    // tail.
                    while (offset + bufferSize < total) {
                        fos.write(bytes, offset, bufferSize);
                        if (listener != null) {
                            // Progress is reported before offset advances. For 10,000 bytes the reports
                            // are 70, 82, then 94 from the tail. 100 is never sent, and onSaveDone
                            // marks completion.
                            listener.onProgress(new Integer[]{70 + (30 * offset) / total});
                        }
                        offset += bufferSize;

                    }
                    // Writes the tail. This condition holds whenever compress produced any bytes.
                    if (total > offset) {
                        int len = total - offset;
                        fos.write(bytes, offset, len);
                        if (listener != null) {
                            listener.onProgress(new Integer[]{70 + (30 * offset) / total});
                        }
                        offset = len;

                    }
                    fos.close();
                    Uri uri = Uri.fromFile(new File(path));
                    if (listener != null) {
                        // onSaveDone is called before the media scan starts, and the scan's
                        // completion is not reported to the listener.
                        listener.onSaveDone(path, uri);
                    }

                    // Asks the system media scanner to index the new file so that media apps can
                    // list it.
                    MediaScannerConnection.scanFile(context, new String[]{path}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    // Stops the timer and closes the stream if it was opened, then reports the
                    // exception.
                    timer.cancel();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                        }
                    }
                    if (listener != null) {
                        listener.onSavingException(e);
                    }
                }
            }
        }).start();


    }

    public static void saveBitmapToDir(final Context context,
                                       final Bitmap bitmap,
                                       SaveDIR dir,
                                       final Bitmap.CompressFormat format, final SaveProgressListener listener) {

        if (context == null) {
            if (listener != null) {
                listener.onSavingException(new Exception("context is null"));
            }
            return;
        }

        // DCIM/camera is the default. Each later if overrides it for its own SaveDIR value, and
        // any value not tested keeps the default.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + "/camera";


        if (dir == SaveDIR.PICTURES) {
            path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
        }

        if (dir == SaveDIR.SDROOT) {
            path = Environment.getExternalStorageDirectory().getPath();

        }

        if (dir == SaveDIR.APPDIR) {
            String appname = org.aurona.lib.packages.AppPackageInfo.getAppName(context.getPackageName());
            path = Environment.getExternalStorageDirectory().getPath() + "/" + appname;
        }

        if (dir == SaveDIR.PICTURESAPPDIR) {
            String appname = org.aurona.lib.packages.AppPackageInfo.getAppName(context.getPackageName());

            path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString() + "/" + appname;


        }


        File file = new File(path);
        if (!file.exists()) {
            // Creates any missing parent folders so that the FileOutputStream in saveBitmapToFile
            // can open the file.
            file.mkdirs();
        }


        ImageSaver.saveBitmapWithTimestampName(context, bitmap, path, format, listener);
    }


}
