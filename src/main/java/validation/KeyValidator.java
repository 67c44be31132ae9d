package validation;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.ImageReaderProxy;

/**
 * Takes the images an ImageReaderProxy signals. The image-available callback
 * (widget.multiaction.CallbackDispatcher) raises pendingCount under lock for every signal and then
 * calls process, which takes each signalled image that is still waiting in the reader and
 * releases it, so the reader's buffer never fills up.
 */
public class KeyValidator {
    public final Object lock = new Object();
    /**
     * Images signalled by the reader and not yet taken.
     */
    public int pendingCount;

    public void process(ImageReaderProxy reader) {
        synchronized (lock) {
            // No more images are taken than were signalled; the reader may hold fewer, when an
            // image was already taken elsewhere.
            while (pendingCount > 0) {
                ImageProxy image = reader.acquireNextImage();
                if (image == null) {
                    break;
                }
                pendingCount--;
                image.close();
            }
        }
    }
}
