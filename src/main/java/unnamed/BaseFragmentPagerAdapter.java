/*
 * A fragment pager adapter that keeps only the live pages. instantiateItem and destroyItem queue
 * their adds and removes on one shared FragmentTransaction, and finishUpdate commits it, so each
 * pager update lands as one batch. The fragments and savedStates lists are indexed by position and
 * padded with nulls. saveState and restoreState carry both lists through re-creation in a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager of fragments that keeps only the pages near the current one: a page leaving is removed
 * and its state saved, and comes back from createFragment with that state. The fragments and
 * saved states by position are open to subclasses, which move them when pages move.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * The open transaction of the current update; it is null between finishUpdate and the next add
     * or remove.
     */
    private FragmentTransaction transaction;
    /**
     * The page whose menu and user-visible hint are currently on.
     */
    private Fragment primaryItem;
    protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    protected ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** The fragment of the page at position. */
    public abstract Fragment createFragment(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment still held for the position is reused, so the same page is never added twice.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = createFragment(position);
        // The state saved when this page was destroyed is applied before the fragment is added, so
        // it comes back as it was left.
        if (savedStates.size() > position) {
            Fragment.SavedState state = savedStates.get(position);
            if (state != null) {
                fragment.setInitialSavedState(state);
            }
        }
        // Pads with nulls so set does not throw; with a size of 1 and position 3, three nulls are
        // added.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden; setPrimaryItem turns on the current one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // Only an added fragment has state to save; otherwise null replaces any older state kept
        // for the position.
        savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        // The slot is cleared only while it still holds this fragment, so a subclass that moved
        // pages keeps the fragment now at the position.
        if (position < fragments.size() && fragments.get(position) == fragment) {
            fragments.set(position, null);
        }
        transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Runs the queued adds and removes at once, so the fragments' views exist before the
            // pager matches them in isViewFromObject; the commit also goes ahead after the
            // activity's state was saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Stays null, and null is returned, when there are neither saved states nor added
        // fragments.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            state.putParcelableArray("states", savedStates.toArray(new Fragment.SavedState[savedStates.size()]));
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Each added fragment is stored under "f" plus its position, for example "f2".
                fragmentManager.putFragment(state, "f" + i, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        // The class loader must be set before the SavedState parcelables in the bundle can be
        // read.
        bundle.setClassLoader(loader);
        savedStates.clear();
        fragments.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (Parcelable p : states) {
                savedStates.add((Fragment.SavedState) p);
            }
        }
        for (String key : bundle.keySet()) {
            // Only the keys starting with "f" hold fragments; "f2" yields index 2, and "states"
            // was read above.
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) {
                    while (fragments.size() <= index) {
                        fragments.add(null);
                    }
                    // Restored fragments start with their menu off until setPrimaryItem picks the
                    // current page.
                    f.setMenuVisibility(false);
                    fragments.set(index, f);
                }
            }
        }
    }
}
