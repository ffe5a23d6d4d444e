/*
 * Advances a gear animation's angle by 5 degrees per run, wrapped into 0–355. It requests the next
 * frame only while the animation is attached, so frames stop once it is detached.
 */
package unnamed;

import com.wellatro.child.ui.guide.GuideGearAnimation;

public class GearRotateTask implements Runnable {
    final GuideGearAnimation animation;

    public GearRotateTask(GuideGearAnimation guideGearAnimation) {
        this.animation = guideGearAnimation;
    }

    @Override
    public void run() {
        // Example: 355 + 5 = 360, which wraps to 0.
        GuideGearAnimation.setRotationAngle(this.animation, (GuideGearAnimation.getRotationAngle(this.animation) + 5) % 360);
        if (this.animation.attached) {
            GuideGearAnimation.requestNextFrame(this.animation);
        }
    }
}
