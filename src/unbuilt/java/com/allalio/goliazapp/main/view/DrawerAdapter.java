/*
 * Lists DrawerItems, sets up its base selection adapter for automatic single selection with at
 * least one row selected, and shows each row's label through the context-aware toString.
 * Unselected rows get an icon tint, while selected rows show the icon's own colors.
 */
package com.allalio.goliazapp.main.view;

import android.content.Context;
import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.base.rv.SelectionAdapter;
import com.allalio.goliazapp.main.model.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends SelectionAdapter<DrawerItem> {
   private final int mColor;

   public DrawerAdapter(Context context, ArrayList<DrawerItem> list) {
      // Passes the row layout and the ids of its text and image views; the image id is taken from
      // another library's R class.
      super(context, list, null, R.layout.item_drawer, R.id.text, com.facebook.R.id.image, null);
      this.setAutoSelection(true, false);
      this.setSingleSelection(true);
      this.setMinimumSelected(1);
      // The tint color is resolved once here and reused on every bind.
      this.mColor = ContextCompat.getColor(this.getContext(), R.color.darker_white);
   }

   public void onBindViewHolder(BaseAdapter.ViewHolder<DrawerItem> holder, int position) {
      super.onBindViewHolder(holder, position);
      DrawerItem item = this.mData.get(position);
      // toString(Context) is used so items that only carry a string resource id show localized
      // text.
      holder.getTextView().setText(item.toString(this.getContext()));
      // The last item keeps its original icon colors
      if (position != this.getItemCount() - 1) {
         // Both branches set the filter, so a row never keeps the tint state of an earlier bind.
         if (!holder.getView().isSelected()) {
            holder.getImageView().getDrawable().setColorFilter(this.mColor, PorterDuff.Mode.SRC_IN);
         } else {
            holder.getImageView().getDrawable().setColorFilter(null);
         }

      }
   }
}
