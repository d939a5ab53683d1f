package listeners;

/**
 * Told by PhotoAdapter when at least one photo is selected, or the selection has been emptied.
 */
public interface PhotoScanView {
    void onAllSelected();

    void onSelectionCleared();
}
