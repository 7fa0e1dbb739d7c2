/*
 * Adapter that shows exercises in a RecyclerView, one holder per item. Each holder reports a click
 * by position to the adapter, which looks up that exercise's id and passes it to an optional
 * listener. update replaces the whole list with a copy and redraws every row.
 */
package com.allalio.goliazapp.activities.crosstraining.list.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.list.models.CrossExo;
import com.allalio.goliazapp.activities.crosstraining.list.view.viewholder.CrossExoViewHolder;

import java.util.ArrayList;

public class CrossExosAdapter extends RecyclerView.Adapter<CrossExoViewHolder> implements CrossExoViewHolder.IOnClickListener {

  IOnCrosstrainingItemClick clickListener;
  ArrayList<CrossExo> exos;

  public CrossExosAdapter() {
    exos = new ArrayList<>();
  }

  @Override
  public int getItemCount() {
    return exos.size();
  }

  @Override
  public void onBindViewHolder(CrossExoViewHolder holder, int position) {
    holder.bind(exos.get(position));
  }

  @NonNull
  @Override
  public CrossExoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cross_exos_item_layout, parent, false);
    return new CrossExoViewHolder(v, this);
  }

  @Override
  public void onViewHolderClick(int position) {
    // NO_POSITION means the holder has no current item, so such a click is ignored, as is any
    // click with no listener set.
    if (clickListener != null && position != RecyclerView.NO_POSITION) {
      CrossExo crossExo = exos.get(position);
      clickListener.onCrossExoClick(crossExo.getId());
    }
  }

  public void removeListener() {
    clickListener = null;
  }

  public void setClickListener(IOnCrosstrainingItemClick listener) {
    clickListener = listener;
  }

  public void update(ArrayList<CrossExo> items) {
    // The copy keeps later changes to the caller's list from reaching the adapter without a
    // notify.
    exos = new ArrayList<>(items);
    notifyDataSetChanged();
  }

  public interface IOnCrosstrainingItemClick {
    void onCrossExoClick(int id);
  }
}
