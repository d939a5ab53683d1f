package app.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.ScanCallback;

/**
 * Scans MediaStore images on a background thread and reports every path whose key matches at least
 * one other image. Each scan collects into a list of its own, hands it to its callback and leaves it
 * in the static scannedFiles, which is replaced when a scan starts.
 */
public abstract class DuplicateImageFinder {
    public static volatile List<String> scannedFiles = new ArrayList<>();
    public static void findDuplicates(Context context, ScanCallback callback) {
callback.showLoading();
// showLoading runs on the caller's thread. The list is replaced here and again in
// scanInBackground.
scannedFiles=new ArrayList<>();
        // Each call creates its own single-thread executor, so overlapping scans run in parallel,
        // each with its own list. Shutting it down lets its thread end after the scan.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executorService.execute(() -> scanInBackground(context, handler, callback));
        executorService.shutdown();
    }

    public static List<String> collectDuplicates(Context context) {
        // Groups image paths by file hash; groups with more than one path are duplicates
        Map<String, List<String>> pathsByMd5 = new HashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                @SuppressLint("Range") String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                try {
                    // If the key for a path cannot be computed, that path is logged and skipped,
                    // and the scan goes on.
                    String md5 = com.blankj.utilcode.util.FileUtils.getFileMD5ToString(path);
                    if (!pathsByMd5.containsKey(md5)) {
                        pathsByMd5.put(md5, new ArrayList<>());
                    }
                    pathsByMd5.get(md5).add(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        List<String> duplicates = new ArrayList<>();
        for (List<String> paths : pathsByMd5.values()) {
            // All paths of a group are added, including the first copy, so one matching pair adds
            // two entries.
            if (paths.size() > 1) {

                duplicates.addAll(paths);
            }
        }
        scannedFiles = duplicates;
        Log.d("rcv", String.valueOf(duplicates.size()));
        Log.d("rcv", duplicates.toString());
        return duplicates;
    }

    private static void notifyResult(List<String> duplicates, ScanCallback callback) {
        callback.onImagesLoaded(duplicates);
        Log.d("urr","sozw"+duplicates.size());
    }


    private static void scanInBackground(Context context, Handler handler, ScanCallback callback) {
        scannedFiles = new ArrayList<>();
        List<String> duplicates = collectDuplicates(context);
        // The handler is bound to the main Looper, so onImagesLoaded runs on the main thread.
        handler.post(() -> notifyResult(duplicates, callback));
    }
}
