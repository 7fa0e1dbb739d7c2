/*
 * Holds the four leaderboard pages that Gson fills into the following, country, overall and gtg
 * fields. load() gathers those fields into a list indexed by the PAGE_POSITION constants, and
 * getPage refuses to work before that. Static helpers map a position to its request path segment
 * or its tab title. Parcelling writes the four pages, the list and the loaded flag in a fixed
 * order.
 */
package com.allalio.goliazapp.leaderboard;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;

public class Leaderboard implements Parcelable, Iterable<Page> {

  private static final String TAG = "Leaderboard";

  public static final String PAGE_I_FOLLOW = "following";
  public static final String PAGE_COUNTRY = "country";
  public static final String PAGE_OVERALL = "overall";
  public static final String PAGE_GTG = "gtg";

  public static final int PAGE_POSITION_I_FOLLOW = 0;
  public static final int PAGE_POSITION_COUNTRY = 1;
  public static final int PAGE_POSITION_OVERALL = 2;
  public static final int PAGE_POSITION_GTG = 3;

  private ArrayList<Page> mPages;

  private boolean mLoaded;

  public static int tabsSize() {
    // Only positions 0 to 2 are tabs; gtg at 3 is fetched but not shown as a tab.
    return 3;
  }

  public static String getTitle(Context context, int tab) {

    switch (tab) {

      case PAGE_POSITION_I_FOLLOW:
        return context.getString(R.string.leaderboard_fragment_title_i_follow);

      case PAGE_POSITION_COUNTRY:
        // The country tab is titled with the signed-in user's country, or an empty string when it
        // is unset.
        String country = DataManager.getManager(SessionManager.class).getUser().country;
        return country != null ? country : "";

      case PAGE_POSITION_OVERALL:
        return context.getString(R.string.leaderboard_fragment_title_overall);

      default:
        return null;
    }
  }

  /**
   * Gives the path segment that LeaderBoardManager appends to a page request; an unknown position
   * gives null.
   */
  public static String getTitleForRequest(int position) {

    switch (position) {

      case PAGE_POSITION_I_FOLLOW:
        return PAGE_I_FOLLOW;

      case PAGE_POSITION_COUNTRY:
        return PAGE_COUNTRY;

      case PAGE_POSITION_OVERALL:
        return PAGE_OVERALL;

      case PAGE_POSITION_GTG:
        return PAGE_GTG;

      default:
        return null;
    }
  }

  /**
   * Without a naming policy on the builder, Gson fills these by field name, so they must match the
   * response keys.
   */
  private Page following;
  private Page country;
  private Page overall;
  private Page gtg;

  protected Leaderboard(Parcel in) {
    following = in.readParcelable(Page.class.getClassLoader());
    country = in.readParcelable(Page.class.getClassLoader());
    overall = in.readParcelable(Page.class.getClassLoader());
    gtg = in.readParcelable(Page.class.getClassLoader());
    mPages = in.createTypedArrayList(Page.CREATOR);
    mLoaded = in.readByte() != 0;
  }

  public void load() {
    // The order of the adds defines the positions and must match PAGE_POSITION_I_FOLLOW through
    // PAGE_POSITION_GTG.
    mPages = new ArrayList<Page>() {{
      add(following);
      add(country);
      add(overall);
      add(gtg);
    }};

    mLoaded = true;
  }

  public void dump() {

    String out = "";
    for (int i = 0; i < mPages.size(); i++) {
      out += i + " " + mPages.get(i) + "\n";
    }

    Log.d(TAG, "Leaderboard: " + out);
  }

  public Page getPage(int position) {

    // Calling before load() throws; a position above 3 fails in ArrayList.get.
    if (!mLoaded) {
      throw new RuntimeException("Feed isn't loaded. Please call load first");
    }

    return mPages.get(position);
  }

  public boolean isLoaded() {
    return mLoaded;
  }

  @Override public Iterator<Page> iterator() {
    return mPages.iterator();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor.
    dest.writeParcelable(following, flags);
    dest.writeParcelable(country, flags);
    dest.writeParcelable(overall, flags);
    dest.writeParcelable(gtg, flags);
    dest.writeTypedList(mPages);
    dest.writeByte((byte) (mLoaded ? 1 : 0));
  }

  public static final Creator<Leaderboard> CREATOR = new Creator<Leaderboard>() {
    @Override public Leaderboard createFromParcel(Parcel in) {
      return new Leaderboard(in);
    }

    @Override public Leaderboard[] newArray(int size) {
      return new Leaderboard[size];
    }
  };
}
