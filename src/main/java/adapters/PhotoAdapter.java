/*
 * Shows image files in a grid with a check box on each, and tracks which positions are selected.
 * setItems copies the list and redraws the grid. The selection is a SparseBooleanArray that the
 * caller may replace through setSelectedPhotos; this class only ever stores true in it, because a
 * tap or deselectAll deletes entries instead of storing false. Every change to the selection goes
 * through selectionChanged, which redraws and then tells the listener whether anything is
 * selected.
 */
package adapters;

import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import java.util.ArrayList;
import java.util.List;

import listeners.PhotoScanView;

/**
 * Grid of image paths. The selection lives in the SparseBooleanArray that the activity hands in,
 * keyed by position; a tap toggles one entry.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private List<String> items = new ArrayList<>();
    private SparseBooleanArray selectedPhotos = new SparseBooleanArray();
    private PhotoScanView selectionListener;

    public void setItems(List<String> items) {
        // Copies the list, so removeItem changes this adapter's copy and not the caller's.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setSelectionListener(PhotoScanView selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectedPhotos(SparseBooleanArray selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            // Marks positions 0 to size-1. With five items, keys 0 to 4 become true, and any other
            // keys already stored stay.
            selectedPhotos.put(i, true);
        }
        selectionChanged();
    }

    public void deselectAll() {
        selectedPhotos.clear();
        selectionChanged();
    }

    /**
     * Drops the path from the list only; the caller refreshes the grid afterwards, on the main
     * thread.
     */
    public void removeItem(String path) {
        // Removes the first equal string only; every later item moves down one position.
        items.remove(path);
    }

    private void selectionChanged() {
        notifyDataSetChanged();
        if (selectionListener == null) return;
        // size counts stored entries, which here are all true, so zero means nothing is selected.
        // Any other count reports onAllSelected, even when only one photo is selected.
        if (selectedPhotos.size() == 0) {
            selectionListener.onSelectionCleared();
        } else {
            selectionListener.onAllSelected();
        }
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // Decodes the whole file each time the row is bound; BitmapFactory returns null for an
        // unreadable file, which leaves the image empty.
        holder.photo.setImageBitmap(BitmapFactory.decodeFile(items.get(position)));
        // get returns false for a missing key, so unselected positions need no entry.
        holder.check.setChecked(selectedPhotos.get(position));
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's position when the tap happens, because a reused holder may now
            // show a different row than the one it was bound to.
            int pos = holder.getAdapterPosition();
            if (selectedPhotos.get(pos)) {
                selectedPhotos.delete(pos);
            } else {
                selectedPhotos.put(pos, true);
            }
            selectionChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final CheckBox check;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            check = itemView.findViewById(R.id.photoCheck);
        }
    }
}
