/*
 * Tests the duplicate photo screen and the duplicate finder against an in-memory MediaStore
 * provider whose rows come from a static list of paths. image() writes a file and adds its path,
 * and the files written with the same content are the duplicates each test expects; the provider's
 * delete removes a path from that list. Storage access is set through the all-files app op, and
 * waitFor runs the main looper and sleeps in turns so background scans and deletes can post their
 * results. A latch in the provider holds one query so two scans overlap.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.battery.Battery;
import app.battery.DuplicateImageFinder;
import listeners.ScanCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuplicatePhotosTest {
    /** MediaStore's image table: the paths put in, queried and deleted by path as the app does. */
    public static class Media extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test share it; setUp clears
         * it because static state outlives each test.
         */
        static final List<String> paths = new ArrayList<>();
        /** When set, the next query waits until it is counted down. */
        static volatile CountDownLatch hold;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The latch is read and cleared before waiting, so queries that come after it do not
            // wait.
            CountDownLatch held = hold;
            hold = null;
            try {
                if (held != null) held.await();
            } catch (InterruptedException e) {
                // Turns an interrupted wait into an AssertionError instead of returning rows.
                throw new AssertionError(e);
            }
            // addRow needs one value per projection column, so the query must ask for three
            // columns; each row holds the list index, the file name and the path, in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[]{i, new File(paths.get(i)).getName(), paths.get(i)});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The first selection argument is taken as the path; 1 is returned if it was in the
            // list, 0 otherwise.
            return paths.remove(args[0]) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Media.paths.clear();
        // Registers the provider under MediaStore's authority so the app's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowEnvironment.addExternalDir("storage");
    }

    String image(String name, String content) throws Exception {
        // Writes content to name under the app's files directory, registers the path and returns
        // it for later existence checks.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        Media.paths.add(file.getPath());
        return file.getPath();
    }

    /** Grants or refuses the all-files access that Environment.isExternalStorageManager reads. */
    static void allFilesAccess(Application app, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), mode);
    }

    DuplicatePhotos startWithAccess() {
        allFilesAccess(app, AppOpsManager.MODE_ALLOWED);
        DuplicatePhotos screen = Robolectric.buildActivity(DuplicatePhotos.class).setup().get();
        // The scan is over once scan_image_tv is GONE.
        waitFor(() -> screen.findViewById(R.id.scan_image_tv).getVisibility() == View.GONE);
        return screen;
    }

    static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of Battery.idle(10) plus a 10 ms sleep, about 5 s of wall time,
        // stopping early once done; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Battery.idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the grid out, as a frame would, and taps the item at position. */
    static void tap(RecyclerView grid, int position) {
        // A RecyclerView makes no view holders until measured and laid out; a position outside the
        // 400 by 800 layout would have no holder and the lookup would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }


    @Test
    public void withoutStorageAccessThePermissionDialogAllowsOrCloses() {
        // MODE_ERRORED means no all-files access, so the screen opens its permission dialog.
        allFilesAccess(app, AppOpsManager.MODE_ERRORED);
        DuplicatePhotos screen = Robolectric.buildActivity(DuplicatePhotos.class).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.allowFiles).performClick();
        // Allow opens the system all-files access settings; cancel then finishes the screen.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.canncel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void runtimeStorageResultsRecordARefusalOrStartTheScan() throws Exception {
        allFilesAccess(app, AppOpsManager.MODE_ERRORED);
        image("a.jpg", "same");
        image("b.jpg", "same");
        DuplicatePhotos screen = Robolectric.buildActivity(DuplicatePhotos.class).setup().get();
        String[] storage = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 with both results PERMISSION_DENIED (-1) only shows the "denied" toast.
        screen.onRequestPermissionsResult(1, storage, new int[]{-1, -1});
        assertEquals("denied", ShadowToast.getTextOfLatestToast());

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Request code 0 with both PERMISSION_GRANTED (0) dismisses the dialog and starts the
        // scan, which lists the two equal files.
        screen.onRequestPermissionsResult(0, storage, new int[]{0, 0});
        assertFalse(dialog.isShowing());
        waitFor(() -> screen.findViewById(R.id.scan_image_tv).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.duplicatePhotosRcv)).getAdapter().getItemCount());
    }

    @Test
    public void showsDuplicatesAndDeletesTheSelectedOnes() throws Exception {
        String first = image("a.jpg", "same"), second = image("b.jpg", "same"), third = image("d.jpg", "same");
        image("c.jpg", "other");
        DuplicatePhotos screen = startWithAccess();
        RecyclerView grid = screen.findViewById(R.id.duplicatePhotosRcv);
        View delete = screen.findViewById(R.id.delete_images);
        // a, b and d share content and c differs, so the grid lists three images.
        assertEquals(3, grid.getAdapter().getItemCount());

        delete.performClick();
        assertEquals("Select atleast one image", ShadowToast.getTextOfLatestToast());

        // Select All toggles its label, and the second click clears the selection, leaving delete
        // hidden.
        screen.findViewById(R.id.selectAll).performClick();
        assertEquals("Unselect All", MainActivityTest.text(screen, R.id.selectAll));
        screen.findViewById(R.id.selectAll).performClick();
        assertEquals("Select All", MainActivityTest.text(screen, R.id.selectAll));
        assertEquals(View.GONE, delete.getVisibility());
        // Positions 0 and 1 are a.jpg and b.jpg, the ones later found deleted.
        tap(grid, 0);
        tap(grid, 1);
        assertEquals(View.VISIBLE, delete.getVisibility());

        List<Runnable> background = new ArrayList<>();
        // Captures the delete task instead of running it, so the test can run it on a thread of
        // its own.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Battery.idle(0);
        // The files go on a background thread; the grid's data changes only when the main thread runs.
        Thread worker = new Thread(background.remove(0));
        worker.start();
        worker.join();
        assertEquals(3, grid.getAdapter().getItemCount());
        // Restores the default executor so the posted result and the later delete run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // After the posted result runs only d.jpg is left: its file stays and the provider keeps c
        // and d.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertFalse(new File(first).exists());
        assertFalse(new File(second).exists());
        assertTrue(new File(third).exists());
        assertEquals(2, Media.paths.size());

        // The last image is now at position 0; deleting it empties the grid and shows the
        // no-images view.
        tap(grid, 0);
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_image_found).getVisibility());
    }

    @Test
    public void overlappingScansEachReportTheirOwnDuplicates() throws Exception {
        image("a.jpg", "same");
        image("b.jpg", "same");
        List<List> found = new ArrayList<>();
        ScanCallback record = new ScanCallback() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onImagesLoaded(List photoPaths) {
                found.add(photoPaths);
            }
        };
        CountDownLatch release = new CountDownLatch(1);
        // The query that takes the latch waits, so one scan finishes while the other is held until
        // release.
        Media.hold = release;
        DuplicateImageFinder.findDuplicates(app, record);
        DuplicateImageFinder.findDuplicates(app, record);
        waitFor(() -> found.size() == 1);
        release.countDown();
        waitFor(() -> found.size() == 2);
        // Each scan reports both equal files, so the overlapping runs neither mixed nor lost each
        // other's results.
        assertEquals(2, found.get(0).size());
        assertEquals(2, found.get(1).size());
    }

    @Test
    public void withoutDuplicatesShowsTheNoFoundState() throws Exception {
        image("a.jpg", "one");
        image("b.jpg", "two");
        DuplicatePhotos screen = startWithAccess();
        // Two files with different content give no duplicates.
        assertEquals("No found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_image_found).getVisibility());
    }
}
