/*
 * Flattens a list of section titles and a map from each title to its items into one row list for a
 * RecyclerView, showing each title as a header row followed by its items. A row counts as a header
 * when its value is one of the section titles. Item rows show as selected when the session has a
 * subscription or the item is free. Tapping an item finds its section in the map and reports the
 * section, the index within it and the adapter position to the listener.
 */
package com.allalio.goliazapp.crosstrain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IAct;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.premium.subscription.models.IFreeItem;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on IF the viewType is a header or an Item
	private static final int TYPE_ITEM = 1;
	private static final String TAG = "SectionAdapter";
	private ArrayList<String> mSections;       // Section titles
	/**
	 * Flattened rows: each section title followed directly by that section's items.
	 */
	private ArrayList<Object> mData;
	private HashMap<String, ArrayList<Object>> mDict;
	private Context mContext;
	private ISectionAdapterListener mListener;
	private final SessionManager mSessionMngr;

	public SectionAdapter(Context context, ArrayList<String> sections, HashMap<String, ArrayList<Object>> dict){
		mContext = context;
		updateData(sections, dict);
		mSessionMngr = DataManager.getManager(SessionManager.class);
	}

	public void setListener(ISectionAdapterListener listener){
		mListener = listener;
	}

	/**
	 * Every title in sections needs a list in dict, since addAll throws NullPointerException on
	 * null. Example: sections [A, B] with A to [x, y] and B to [z] gives rows [A, x, y, B, z],
	 * five in all.
	 */
	public void updateData(ArrayList<String> sections, HashMap<String, ArrayList<Object>> dict) {
		mDict = dict;
		mSections = sections;
		mData = new ArrayList<>();

		for (String section : sections) {
			mData.add(section);
			mData.addAll(mDict.get(section));
		}

		// The whole list is rebuilt, so a full refresh is signalled rather than per-row changes.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Header detection is by equality with a title, so an item equal to a section title string
		// would also render as a header.
		return mSections.contains(mData.get(position)) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
		// Both view types are built as HeaderHolder, so this cast holds for every row.
		HeaderHolder headerHolder = (HeaderHolder)holder;
		headerHolder.bind(mData.get(position), mDict, mListener);

		if (holder.getItemViewType() == TYPE_HEADER) {
			headerHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
		} else {
			headerHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black10));
			// Non-header rows must implement IFreeItem, or this cast throws ClassCastException.
			IFreeItem item = (IFreeItem)mData.get(position);
			headerHolder.mText.setSelected(mSessionMngr.hasSub() || item.isFree());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		View v;
		// Headers and items use different layouts, but both must contain a TextView with id text.
		if (viewType == TYPE_HEADER)
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_center_caps, parent, false);
		else
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_center_caps_premium, parent, false);

		return new HeaderHolder(v);
	}

	/**
	 * Holds one row; bind stores the item, map and listener so the click handler can look up the
	 * section later.
	 */
	public static class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView mText;
		private HashMap<String, ArrayList<Object>> mDict;
		private ISectionAdapterListener mListener;
		private Object mItem;

		public HeaderHolder(View itemView){
			super(itemView);
			mText = (TextView)itemView.findViewById(R.id.text);
			itemView.setOnClickListener(this);
		}

		void bind(Object item, HashMap<String, ArrayList<Object>> dict, ISectionAdapterListener listener) {
			mListener = listener;
			mDict = dict;
			mItem = item;

			// Strings show as-is and IAct items by name; any other type leaves the text from
			// whatever this view last showed.
			if (item instanceof  String)
				mText.setText((String)item);
			else
			if (item instanceof  IAct)
				mText.setText(((IAct)item).getName());
		}

		@Override
		public void onClick(View v){
			// Header rows ignore taps.
			if (mItem instanceof  String) return;

			// Scans sections until one contains the item by equals; with HashMap order
			// unspecified, an item in several sections may report any of them, and an item in none
			// triggers no callback.
			for (Map.Entry<String, ArrayList<Object>> entry : mDict.entrySet()) {
				if (entry.getValue().contains(mItem)) {
					if (mListener != null)
						mListener.onItemClick(entry.getKey(), entry.getValue().indexOf(mItem), getAdapterPosition());
					break;
				}
			}
		}
	}

	public interface ISectionAdapterListener {
		void onItemClick(String section, int positionInDict, int positionInAdapter);
	}
}
