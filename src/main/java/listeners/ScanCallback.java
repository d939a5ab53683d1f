package listeners;

import java.util.List;

/**
 * Told by DuplicateImageFinder when a scan starts and, on the main thread, when it has found the
 * duplicate image paths.
 */
public interface ScanCallback {
    void showLoading();

    void onImagesLoaded(List photoPaths);
}
