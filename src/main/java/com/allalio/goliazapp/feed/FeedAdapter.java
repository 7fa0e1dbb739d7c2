/*
 * Lists feed posts, binding each one through a FeedPostViewAdapter that its row holder owns. Rows
 * get stable IDs from the post id and, where the base class reports type 0, are split into type 0
 * or 1 by whether the post has a challenge; that type decides whether the image is size-limited.
 * Other base types go to the base class's holder creation. updateData swaps the list silently,
 * while updateItem rebinds a post matched by id.
 */
package com.allalio.goliazapp.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.BaseAdapter2;
import com.allalio.goliazapp.challenges.helpers.IChallengesHelper;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

public class FeedAdapter extends BaseAdapter2<FeedPost> {

    private IChallengesHelper challengesListener;

    public FeedAdapter(Context context, ArrayList<FeedPost> data, IChallengesHelper challengesHelperListener) {
        super(context, data, R.layout.item_feed_post, -1);
        setRemoveDuplicates(true);
        // Stable IDs come from getItemId, so post ids must be unique within the list.
        setHasStableIds(true);

        this.challengesListener = challengesHelperListener;
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).id;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // Any non-zero base type passes through unchanged; only base type 0 rows are split by
        // challenge.
        if (viewType != 0) return viewType;
        FeedPost post = mData.get(position);
        // 1 for posts with a challenge, 0 otherwise
        return (post != null && post.challenge != null) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(BaseAdapter2.ViewHolder<FeedPost> holder, int position) {
        super.onBindViewHolder(holder, position);

        // Rows built by the base class are not this ViewHolder and get only the base binding.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).itemFeedView.setItem(mContext, mData.get(position));
        }
    }

    @Override
    public BaseAdapter2.ViewHolder<FeedPost> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0 || viewType == 1) {
            return new FeedAdapter.ViewHolder(inflate(parent, -1), viewType, challengesListener);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    // replace the data set without notifying
    public void updateData(ArrayList<FeedPost> mData) {
        // No row refreshes until the caller sends a notify call.
        this.mData = mData;
    }

    // refresh recycler view specific items
    public void updateItem(FeedPost model) {
        // Linear scan by id that stops at the first match; the passed model, not the stored one,
        // is handed to notifyItemChanged, and no match does nothing.
        for (FeedPost dataModel : mData) {
            if (dataModel.id == model.id) {
                notifyItemChanged(model);
                break;
            }
        }
    }

    public static class ViewHolder extends BaseAdapter2.ViewHolder<FeedPost> {
        private final FeedPostViewAdapter itemFeedView;

        public ViewHolder(final View itemView, int viewType, final IChallengesHelper challengesHelperListener) {
            super(itemView);
            User currentUser = DataManager.getManager(SessionManager.class).getUser();
            itemFeedView = new FeedPostViewAdapter(itemView.getContext(), itemView, currentUser, challengesHelperListener);
            // Feed rows cap the post text at four lines, unlike the comment screen's header.
            itemFeedView.setMaxLines(4);
            itemFeedView.setOnClickListener(this);
            // Type 0 (no challenge) rows get the size limit; challenge rows keep full size.
            itemFeedView.limitImageSize(viewType == 0);
        }

        @Override
        public void onClick(View v) {
            BaseAdapter2 adapter = getAdapter();
            Context context = adapter.getContext();

            super.onClick(v);
        }
    }
}
