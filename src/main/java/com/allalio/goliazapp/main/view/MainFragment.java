/*
 * Base for the main screen's fragments. It holds two views of the host activity: mListener, which
 * the host must implement, and listener, which is optional. Both are cast from the context in
 * onAttach. Only mListener is cleared in onDetach, so listener keeps its reference after
 * detaching.
 */
package com.allalio.goliazapp.main.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;

/**
 * <p>
 * Cette classe fournit une interface pour communiquer avec l'activity qui contient le fragment.
 * Pour cela, l'activity doit implémenter le listener correspondant.
 * </p>
 */
public class MainFragment extends BaseFragment {

  protected IMainFragmentListener mListener;
  public IFragmentListener listener;

  // ---------------------------------------------------------------------------------------------
  //                                       LIFECYCLE
  // ---------------------------------------------------------------------------------------------

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // The host must be an AppCompatActivity, since its options menu is rebuilt once the activity
    // is created.
    super.onActivityCreated(savedInstanceState);
    ((AppCompatActivity) getContext()).supportInvalidateOptionsMenu();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // A host without IMainFragmentListener fails here with a ClassCastException that has a clearer
    // message. A host without IFragmentListener only gets a printed stack trace, and listener
    // stays null.
    try {
      mListener = (IMainFragmentListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException("Fragment's activity must implement IMainFragmentListener");
    }
    try {
      listener = (IFragmentListener) context;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    // Each destroyed fragment empties Glide's whole memory cache, not only the images it loaded.
    Glide.get(getContext()).clearMemory();
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  // ---------------------------------------------------------------------------------------------
  //                                          LISTENER
  // ---------------------------------------------------------------------------------------------

  public interface IMainFragmentListener extends View.OnClickListener {
    void setRefresh(boolean refresh, int position);

    void onRefresh(int position);

    boolean onItemClick(View view, Object data, int position);

    void handleItem(String action, int position, Object data, Object... args);
  }
}
