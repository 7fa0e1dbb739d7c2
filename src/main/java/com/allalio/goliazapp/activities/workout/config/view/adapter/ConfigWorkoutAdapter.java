/*
 * Supplies a RecyclerView with workout configuration rows, inflating either a header layout or an
 * exercise layout per item and binding each row with the adapter's shared display state. Exercise
 * view holders report back through this adapter, which forwards replacements, pace changes and
 * video clicks to an IConfigWorkoutListener. The visibility setters only store flags that take
 * effect at the next bind, so callers refresh afterwards. startLoading must precede
 * setVideoProgress, because it supplies the RecyclerView and layout manager used to push download
 * progress into the visible loading row; stopLoading clears that state.
 */
package com.allalio.goliazapp.activities.workout.config.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.header.ConfigWorkoutHeaderViewHolder;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model.DialogReplacingExo;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.view.ConfigWorkoutItemViewHolder;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;

import timber.log.Timber;

public class ConfigWorkoutAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements ConfigWorkoutItemViewHolder.IConfigWorkoutItemListener {

	private final static int TYPE_HEADER = 1;
	private final static int TYPE_ITEM = 2;
	/**
	 * With an offset of 0, setVideoProgress accepts a value only when it is strictly above the
	 * stored progress.
	 */
	private final static int LOADING_OFFSET = 0;

	Context context;
	private ArrayList<ConfigWorkoutItem> items = new ArrayList<ConfigWorkoutItem>();
	IConfigWorkoutListener listener;
	private boolean editPace;
	private boolean editVisible;
	private boolean paceVisible;
	private boolean isOnPerformMode;
	/**
	 * -1 means no row is being edited.
	 */
	private int editPosition = -1;

	/**
	 * -1 in both fields means no video is loading; isLoading checks only the id.
	 */
	private int loadingId = -1;
	private int loadingPosition = -1;
	private int progress;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private final FragmentManager supportFragmentManager;

	public ConfigWorkoutAdapter(ArrayList<ConfigWorkoutItem> items,
	                            Context context,
	                            IConfigWorkoutListener listener, FragmentManager supportFragmentManager) {
		// The given list is kept as is, whereas updateData stores a copy.
		this.items = items;
		this.context = context;
		this.listener = listener;
		this.isOnPerformMode = true;
		this.supportFragmentManager = supportFragmentManager;
	}

	private boolean isEditing(int position) {
		return editPosition == position;
	}

	public int getEditPosition() {
		return editPosition;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return ((items.get(position)).isHeader() ? TYPE_HEADER : TYPE_ITEM);
	}

	public boolean isLoading() {
		return loadingId != -1;
	}

	@Override
	public void notifyItemChange(int pos, DialogReplacingExo replacedExo) {
		if (listener == null || pos < 0) {
			return;
		}
		// Reports the original exercise id, not a replacement's, together with the chosen
		// replacement id.
		WorkoutExo current = items.get(pos).getExo();
		listener.updateWorkoutExo(current.getExo().getId(), replacedExo.getId());
	}

	@Override
	public void notifyPaceChange() {
		listener.onPaceChange();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
	                             final int position) {

		switch (holder.getItemViewType()) {

			case TYPE_HEADER:
				((ConfigWorkoutHeaderViewHolder) holder).bind(
						items.get(position).getTitle());
				break;

			case TYPE_ITEM:

				ConfigWorkoutItemViewHolder itemHolder = (ConfigWorkoutItemViewHolder) holder;

				ConfigWorkoutItem item = items.get(position);
				// Only the row at loadingPosition shows the loading state, with the shared
				// progress value.
				boolean isLoading = loadingPosition == position;
				itemHolder.bindItem(item, paceVisible, editVisible, editPace,
						isEditing(position), isLoading, isOnPerformMode,
						progress);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                          int viewType) {

		View view;

		if (viewType == TYPE_HEADER) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_workout_exo_header, parent, false);
			return new ConfigWorkoutHeaderViewHolder(view);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_config_workout, parent, false);
			return new ConfigWorkoutItemViewHolder(view, context, this, supportFragmentManager);
		}
	}

	@Override
	public void onVideoClick(WorkoutExo exo, int position) {
		Timber.d("TimberLog onVideoClick: " + isLoading() + "  " + this.listener);
		// Video clicks are dropped while a load is running or when no listener is set.
		if (isLoading()) {
			return;
		}

		if (listener == null) {
			return;
		}

		listener.onVideoClick(exo, position);
	}

	public void setEditPace(boolean editPace) {
		this.editPace = editPace;
	}

	public void setEditVisible(boolean editVisible) {
		this.editVisible = editVisible;
	}

	public void setOnPerformMode(boolean isOnPerformMode) {
		this.isOnPerformMode = isOnPerformMode;
	}

	public void setPaceVisible(boolean paceVisible) {
		this.paceVisible = paceVisible;
	}

	public void setVideoProgress(int prog) {

		// Progress only moves up: with progress 40, a call with 30 is ignored and a call with 55
		// is stored and pushed to the row.
		if (progress < (prog + LOADING_OFFSET)) {
			progress = prog;
			// layoutManager and recyclerView stay null until startLoading, so nothing is pushed
			// before it.
			if (layoutManager != null) {
				int firstVisible = layoutManager.findFirstVisibleItemPosition();
				int lastVisible = layoutManager.findLastVisibleItemPosition();

				// The loading row is updated directly only if it lies in the visible range and has
				// a bound holder; otherwise it picks up progress on its next bind.
				if (firstVisible <= loadingPosition
				    && loadingPosition <= lastVisible) {
					ConfigWorkoutItemViewHolder loadingHolder = (ConfigWorkoutItemViewHolder) recyclerView
							.findViewHolderForAdapterPosition(loadingPosition);
					if (loadingHolder != null) {
						loadingHolder.setProgress(progress);
					}
				}
			}

		}

	}

	public void startLoading(int id, int pos, RecyclerView recyclerView) {
		loadingId = id;
		loadingPosition = pos;
		this.recyclerView = recyclerView;
		// The cast requires a LinearLayoutManager; any other manager throws ClassCastException.
		layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		notifyDataSetChanged();
	}

	public void stopLoading() {
		loadingId = -1;
		loadingPosition = -1;
		// Resetting progress to 0 lets the next load report values from the start again.
		progress = 0;
		notifyDataSetChanged();
	}

	public void updateData(ArrayList<ConfigWorkoutItem> items) {
		// Copying keeps later changes to the caller's list out of the adapter.
		this.items = new ArrayList<>(items);
		notifyDataSetChanged();
	}

	@Override
	public void updateEditingPosition(int newEditPosition) {
		// Selecting the edited row again closes it: with editPosition 3, a call with 3 sets -1 and
		// a call with 5 sets 5; the full refresh also redraws the previously edited row.
		if (isEditing(newEditPosition)) {
			editPosition = -1;
		} else {
			editPosition = newEditPosition;
		}
		notifyDataSetChanged();
	}

	public void updatePace(int pace) {
		// Requires a row being edited, since with editPosition -1 items.get throws; the pace is
		// written to the original exercise, not a replacement.
		items.get(editPosition).getExo().getExo().setPaceWithInt(pace);
		notifyItemChanged(editPosition);
	}

	public interface IConfigWorkoutListener {

		void onItemClick(WorkoutExo exo);

		void onPaceChange();

		void onVideoClick(WorkoutExo exo, int position);

		void updateWorkoutExo(long currentExoId, int replacedExoId);
	}
}
