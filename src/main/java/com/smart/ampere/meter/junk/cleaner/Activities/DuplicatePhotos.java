/*
 * Finds duplicate images on shared storage, shows them in a two-column grid and deletes the ones
 * the user picks. Once onCreate sets up the views, the storage permission request leads to
 * onStorageGranted, which starts the duplicate finder with this activity as its listener.
 * showLoading and onImagesLoaded then swap the scanning animation for the grid or the empty-state
 * animation. The activity and the adapter share one selection array, and the adapter reports
 * selection changes back through onAllSelected and onSelectionCleared. Deletion runs in a
 * background task that removes files and media rows, and it updates the list, adapter and
 * selection on the main thread.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.smart.ampere.meter.junk.cleaner.ADs.ReviewAdManager;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.AnalyticsLogger;
import app.battery.DuplicateImageFinder;
import app.battery.EventNames;
import app.battery.PermissionHelper;
import app.battery.PrefStore;

import adapters.PhotoAdapter;

import java.io.File;
import java.util.List;

import listeners.PhotoScanView;
import listeners.ScanCallback;

public class DuplicatePhotos extends AppCompatActivity implements PermissionHelper.StorageCallback, ScanCallback, PhotoScanView, View.OnClickListener {
    RecyclerView recyclerView;
    LottieAnimationView scanningAnimation;
    LottieAnimationView noImageAnimation;
    TextView scanText;
    Button deleteButton;
    PermissionHelper permissionManager;
    /**
     * Maps grid positions to their selected state; the same instance is handed to the adapter, so
     * selections made in the grid show up here and the delete task reads them.
     */
    private SparseBooleanArray selectedPhotos;
    PhotoAdapter adapter;


    ReviewAdManager adManager;
    AnalyticsLogger eventTracker;
    ProgressDialog progressDialog;
    PrefStore prefStore;
    Toolbar toolbar;
    TextView selectAllText;
    /**
     * True while the select-all label offers to select everything, so the next tap selects all;
     * false while it offers to unselect.
     */
    boolean allSelected = true;

    /**
     * Raw list of image path strings from the last scan; the delete task casts each entry to
     * String and removes deleted paths from it.
     */
    List photoPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_photos);
        // The interstitial is requested here so it has time to load before onBackPressed asks to
        // show it.
        adManager=new ReviewAdManager(this,this);
        adManager.requestAd(getString(R.string.admobe_interstitial_Duplicate_photo));
         toolbar = findViewById(R.id.tool_bar);
        selectAllText = findViewById(R.id.selectAll);

        eventTracker = new AnalyticsLogger(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Duplicate Photos");

        }
        // Views must exist before the permission request, because a grant can lead straight into
        // the scan callbacks that change their visibility.
        initViews();

        permissionManager = new PermissionHelper();
        prefStore = new PrefStore(this);
        permissionManager.setStorageCallback(this);
        permissionManager.requestStoragePermission(this, this, this);
    }

    private void initViews() {

        recyclerView = findViewById(R.id.duplicatePhotosRcv);
        scanningAnimation = findViewById(R.id.scanning_images);
        // Load failures go to this listener, which does nothing with them, so the animation view
        // is simply left empty.
        scanningAnimation.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) { }
        });
        try {
            scanningAnimation.setAnimationFromUrl("https://assets5.lottiefiles.com/private_files/lf30_dmituz7c.json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        scanText = findViewById(R.id.scan_image_tv);
        noImageAnimation = findViewById(R.id.no_image_found);
        noImageAnimation.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) { }
        });
        noImageAnimation.setAnimationFromUrl("https://assets4.lottiefiles.com/packages/lf20_9pdquWhGGG.json");
         adapter = new PhotoAdapter();
        // Starts empty, so the delete button reports that nothing is selected until the user picks
        // images.
        selectedPhotos = new SparseBooleanArray();

        deleteButton = findViewById(R.id.delete_images);
        deleteButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);

    }


    /**
     * Called by the adapter, which got this activity as its selection listener; it hides delete
     * and resets the label so the next tap selects all.
     */
    @Override
    public void onSelectionCleared() {
        deleteButton.setVisibility(View.GONE);
        selectAllText.setText(R.string.select_all);
        allSelected = true;
    }

    @Override
    public void showLoading() {
        scanningAnimation.setVisibility(View.VISIBLE);
        scanText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImagesLoaded(List photoPaths) {
        scanText.setVisibility(View.GONE);
        scanningAnimation.setVisibility(View.GONE);
        // Kept so the delete task can map selected grid positions back to file paths.
        this.photoPaths = photoPaths;
        if (photoPaths.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noImageAnimation.setVisibility(View.GONE);
            adapter.setItems(photoPaths);
            adapter.setSelectionListener(this);
            // Passes the shared array rather than a copy, so both sides see the same selection
            // state.
            adapter.setSelectedPhotos(selectedPhotos);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
            selectAllText.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.GONE);
            noImageAnimation.setVisibility(View.VISIBLE);
            // With an empty result, the grid stays hidden and only the empty-state animation and a
            // toast are shown.
            Toast.makeText(this, "No found", Toast.LENGTH_SHORT).show();
        }


    }



    /**
     * At least one item is selected, so show the delete button and switch the text to unselect.
     */
    @Override
    public void onAllSelected() {
        // Despite its name, the adapter calls this when a selection exists, so delete becomes
        // available and the label switches to unselect.
        eventTracker.logEvent(EventNames.dupPhotoSelect);
        deleteButton.setVisibility(View.VISIBLE);
        selectAllText.setText(R.string.unselect_all);
        allSelected = false;
    }

    @Override
    public void onStorageGranted() {
        // The activity serves as both arguments, receiving the scan's progress and its result
        // list.
        DuplicateImageFinder.findDuplicates(this, this);
    }

    @Override
    public void onStorageDenied() {
        // A denial only shows a toast once the onboarding flag is set; otherwise it is silent.
        if (prefStore.isOnboardingShown()) {
            Toast.makeText(this, "denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the permission helper that made the storage
        // request in onCreate.
        if (permissionManager != null)
            permissionManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        // The progress dialog is dismissed here so it does not outlive the closing screen, and
        // then the interstitial is shown.
        super.onBackPressed();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        adManager.showAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_images:

                eventTracker.logEvent(EventNames.dupPhotosDelete);
                // Nothing is deleted without at least one selection; the confirmation dialog's
                // positive button leads to confirmDelete.
                if (selectedPhotos.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("Delete images ");
                    builder.setMessage("Are you sure you want to delete this images");
                    builder.setPositiveButton("Delete Images", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            confirmDelete();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(this, "Select atleast one image", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.selectAll:
                // Toggles between selecting and clearing every grid item, and flips the label and
                // flag to match the next action.
                if (allSelected) {
                    selectAllText.setText(R.string.unselect_all);
                    adapter.selectAll();
                    allSelected = false;
                } else {
                    selectAllText.setText(R.string.select_all);
                    allSelected = true;
                    adapter.deselectAll();
                }
        }
    }

    private void confirmDelete() {
        // A fresh task is created on each confirmation, because an AsyncTask instance can run only
        // once.
        new DeleteImagesTask().execute();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow takes the same path as the system back button, including
            // the dialog dismissal and the ad.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper receives the grant results before the framework's default handling.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class DeleteImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DuplicatePhotos.this);
            progressDialog.setMessage("Deleting Images...");
            // Not cancelable, so the user cannot dismiss it while files are still being removed.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Iterates a snapshot because the main thread deletes entries from the live array
            // while this loop runs.
            SparseBooleanArray selectedItems = selectedPhotos.clone();
            // Walk from the highest position down so earlier positions stay valid
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                // Skips false entries and positions beyond the current list, which may have shrunk
                // since the selection was made.
                if (selectedItems.valueAt(i) && selectedItems.keyAt(i) < photoPaths.size()) {
                    String imagePath = (String) photoPaths.get(selectedItems.keyAt(i));
                    File file = new File(imagePath);
                    boolean isDeleted = file.delete();
                    if (isDeleted) {
                        String selection = MediaStore.Images.Media.DATA + "=?";
                        String[] selectionArgs = new String[]{imagePath};
                        // Removes the media store row whose DATA column equals the path, so
                        // gallery queries stop listing the deleted file.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                        // The list, the grid's data and the selection change on the main thread,
                        // where the grid reads them; onPostExecute runs after these.
                        int position = selectedItems.keyAt(i);
                        runOnUiThread(() -> {
                        // Removes by value, dropping the first list entry equal to this path
                        // string.
                        photoPaths.remove(imagePath);
                        adapter.removeItem(imagePath);
                        selectedPhotos.delete(position);
                        });
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Clears what remains of the selection, including entries for files whose delete
            // failed.
            selectedPhotos.clear();
            adapter.notifyDataSetChanged();
            // When every image has been deleted, the grid controls are hidden and the empty-state
            // animation is shown.
            if (adapter.getItemCount() == 0) {
                deleteButton.setVisibility(View.GONE);
                selectAllText.setVisibility(View.GONE);
                noImageAnimation.setVisibility(View.VISIBLE);

            }

        }
    }

}
