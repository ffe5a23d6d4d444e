/*
 * Parcelable creator that rebuilds PagerSlidingTabStrip.SavedState objects from a Parcel and
 * allocates typed arrays of them, as Android needs when restoring saved view state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellatro.child.ui.navibar.PagerSlidingTabStrip;

public final class PagerSavedStateCreator implements Parcelable.Creator<PagerSlidingTabStrip.SavedState> {
  @Override
  public PagerSlidingTabStrip.SavedState createFromParcel(Parcel in) {
    return new PagerSlidingTabStrip.SavedState(in, null);
  }

  @Override
  public PagerSlidingTabStrip.SavedState[] newArray(int size) {
    return new PagerSlidingTabStrip.SavedState[size];
  }
}
