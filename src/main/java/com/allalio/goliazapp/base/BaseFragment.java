package com.allalio.goliazapp.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.main.interfaces.IFragmentListener;

/**
 * Base of the app's fragments. Navigation requests go to the host activity when it implements
 * IFragmentListener, and are dropped otherwise; progress dialogs are the host BaseActivity's.
 */
public class BaseFragment extends Fragment {

    protected IFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentListener) {
            listener = (IFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * index is the tab position, 0 to 4.
     */
    public void updateNavigationTitle(String tag, String title, int index) {
        if (listener != null) listener.updateNavigationTitle(tag, title, index);
    }

    public void pushNewFragmentInto(int index, Fragment fragment, String tag) {
        if (listener != null) listener.pushNewFragmentInto(index, fragment, tag);
    }

    public void showPageOnTab(int index) {
        if (listener != null) listener.showPageOnTab(index);
    }

    public void selectNavigationViewOn(int index) {
        if (listener != null) listener.selectNavigationViewOn(index);
    }

    public void showProgressDialog(String message) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showProgressDialog(message);
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideProgressDialog();
    }
}
