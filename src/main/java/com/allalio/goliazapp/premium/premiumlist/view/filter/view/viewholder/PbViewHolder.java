/*
 * Holds a single switch and reports its checked state to an optional listener each time it is
 * tapped. The switch field and the click handler are wired to the root view in the constructor.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;

public class PbViewHolder {
    @BindView(R.id.switch_view)
    SwitchCompat sV;
    IPbListener listener;

    public PbViewHolder(View rootView, IPbListener listener) {
        ButterKnife.bind(this, rootView);
        this.listener = listener;
    }

    @OnClick(R.id.switch_view)
    public void onViewClicked() {
        // SwitchCompat toggles itself before click listeners run, so isChecked() here is already
        // the new value.
        if (listener != null) listener.onPbCheck(sV.isChecked());
    }

    /**
     * setChecked does not fire the click handler, so resetting does not notify the listener.
     */
    public void reset() {sV.setChecked(false);}

    public interface IPbListener {void onPbCheck(boolean isChecked);}
}
