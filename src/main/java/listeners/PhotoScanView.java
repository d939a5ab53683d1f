package listeners;

/**
 * Told by PhotoAdapter when every photo has been selected, or the selection has been emptied.
 */
public interface PhotoScanView {
    void onAllSelected();

    void onSelectionCleared();
}
