/*
 * Runs from the slide item's message queue after a load. Only when the stored path is non-null and
 * the file exists does it mark the item loaded and show the image.
 */
package unnamed;

import com.wellatro.child.ui.content.SlideViewItem;

import java.io.File;

class ImageShowRunnable implements Runnable {
    
    final ImageLoadTask task;

    ImageShowRunnable(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.item.imagePath != null
                && new File(task.item.imagePath).exists()) {
            task.item.imageLoaded = true;
            SlideViewItem.showImage(task.item, task.item.imagePath);
        }
    }
}
