/*
 * Supplies a ViewPager with one fragment per PageInitializer, creating each PageFragment on demand
 * and keeping a position-indexed cache of live pages in mFragments. getItem builds a page from its
 * initializer and writes its position, title and the listener's tag into its arguments.
 * instantiateItem records what the pager shows, destroyItem blanks that slot, and restoreState
 * rebuilds the cache from saved state. Callers reach pages through getFragmentAt and refresh them
 * with notifyUpdate or notifyUpdateAll.
 */
package com.allalio.goliazapp.main.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.profile.models.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

  private final List<PageInitializer> data;
  private final Context mContext;
  private PageListener mListener;
  /**
   * Indexed by page position. Holds nulls for pages that were never created or were already
   * destroyed.
   */
  private ArrayList<PageFragment> mFragments = new ArrayList<>();
  private FragmentManager mFragmentManager;

  public MainPagerAdapter(Context context, PageListener listener, FragmentManager fm, List<PageInitializer> pages) {
    super(fm);
    mContext = context;
    mFragmentManager = fm;
    data = pages;
    mListener = listener;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    // The slot is set to null rather than removed, so later pages keep their indexes.
    mFragments.set(position, null);
  }

  @Override
  public int getCount() {
    return data.size();
  }

  public PageFragment getFragmentAt(int position) {
    // Returns null past the end of the cache or for a destroyed page.
    if (position >= mFragments.size()) {
      return null;
    }
    return mFragments.get(position);
  }

  @Override
  public Fragment getItem(int position) {
    PageInitializer page = data.get(position);
    // initialize must return a fragment that already has an arguments Bundle, because each setter
    // writes into getArguments().
    PageFragment fragment = page.newInstance()
      .setPosition(position)
      .setTitle(page.getTitle(mContext, position))
      .setTag(mListener.getTag());
    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    PageInitializer pageInit = data.get(position);
    return pageInit.getTitle(mContext, position);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // super returns the fragment the FragmentManager already holds for this position, or a new one
    // from getItem. An entry already in the cache is left as it is.
    Fragment item = (Fragment) super.instantiateItem(container, position);
    if (mFragments.size() > position) {
      Fragment cacheItem = mFragments.get(position);
      if (cacheItem != null) {
        return item;
      }
    }
    // Pads with nulls up to the position: a cache of size 1 and position 3 gets nulls at 1, 2 and
    // 3 before slot 3 is set.
    while (mFragments.size() <= position) {
      mFragments.add(null);
    }
    mFragments.set(position, (PageFragment) item);
    return item;
  }

  public void notifyUpdate(int position) {
    if (position >= 0 && position < mFragments.size()) {
      Fragment fragment = mFragments.get(position);
      if (fragment != null) {
        ((PageFragment) fragment).notifyUpdate();
      }
    }
  }

  public void notifyUpdateAll() {
    for (Fragment fragment : mFragments) {
      if (fragment != null)
        ((PageFragment) fragment).notifyUpdate();
    }
  }

  @Override
  public Parcelable saveState() {
    // The page fragment states are saved by FragmentStatePagerAdapter.
    return super.saveState();
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader ignored) {
    super.restoreState(state, ignored);
    if (state != null) {
      Bundle bundle = (Bundle) state;
      Iterable<String> keys = bundle.keySet();
      mFragments.clear();
      for (String key : keys) {
        // FragmentStatePagerAdapter saves each fragment under f followed by its position, so key
        // f2 goes back into slot 2. Keys not starting with f are skipped.
        if (key.startsWith("f")) {
          int position = Integer.parseInt(key.substring(1));
          Fragment f = mFragmentManager.getFragment(bundle, key);
          if (f != null) {
            while (mFragments.size() <= position) {
              mFragments.add(null);
            }
            mFragments.set(position, (PageFragment) f);
          }
        }
      }
    }
  }

  public interface PageListener {
    String getTag();
  }

  public abstract static class PageFragment extends BaseFragment {


    protected static final String ARGUMENT_POSITION = "ARGUMENT_POSITION";
    protected static final String ARGUMENT_TAG = "ARGUMENT_TAG";
    protected static final String ARGUMENT_TITLE = "ARGUMENT_TITLE";
    protected int mPosition;
    protected String mTag;
    protected String mTitle;

    /**
     * The setters are private but reachable from the enclosing adapter, which chains them in
     * getItem.
     */
    private PageFragment setPosition(int position) {
      Bundle bundle = getArguments();
      bundle.putInt(ARGUMENT_POSITION, position);
      setArguments(bundle);
      return this;
    }

    private PageFragment setTag(String tag) {
      Bundle bundle = getArguments();
      bundle.putString(ARGUMENT_TAG, tag);
      setArguments(bundle);
      return this;
    }

    private PageFragment setTitle(String title) {
      Bundle bundle = getArguments();
      bundle.putString(ARGUMENT_TITLE, title);
      setArguments(bundle);
      return this;
    }

    public String getTitle() {
      return mTitle;
    }

    /**
     * Empty hook called by notifyUpdate and notifyUpdateAll. Subclasses can override it to refresh
     * their content.
     */
    protected void notifyUpdate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
        // A missing position key reads as 0, and missing title and tag read as null.
        mPosition = getArguments().getInt(ARGUMENT_POSITION);
        mTitle = getArguments().getString(ARGUMENT_TITLE);
        mTag = getArguments().getString(ARGUMENT_TAG);
      }
    }
  }

  public abstract static class PageInitializer implements Parcelable {

    protected String mInitTitle;
    protected Long id;

    /**
     * Reads the title, then the id, in the order writeToParcel writes them. An id written as null
     * comes back as -1, not null.
     */
    protected PageInitializer(Parcel in) {
      mInitTitle = in.readString();
      id = in.readLong();
    }

    /**
     * Keeps only the id, so mInitTitle stays null and the base getTitle returns null.
     */
    public PageInitializer(Challenge challenge, String title, Long id) {
      this.id = id;
    }

    public PageInitializer(UserProfile profile, String title, Long id) {
      this.id = id;
    }

    public PageInitializer(String title) {
      mInitTitle = title;
    }

    private PageFragment newInstance() {
      return initialize();
    }

    public abstract PageFragment initialize();

    @Override
    public int describeContents() {
      return 0;
    }

    public String getTitle(Context context, int position) {
      return mInitTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(mInitTitle);
      dest.writeLong(id != null ? id : -1);
    }
  }
}
