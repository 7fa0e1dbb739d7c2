/*
 * Shows one feed post's comment thread as a list with three row kinds: the post as a header, a
 * load-more row and comment rows, picked by the class of each list element. updateDataSet puts the
 * post first, then the shared LoadMore item when needed, then the comments. setLoading and a click
 * on the load row both set the same LoadMore.loading flag and rebind that row, and every new data
 * set clears it. A post that arrives after construction comes in through setPost, which rebuilds
 * the list only the first time.
 */
package com.allalio.goliazapp.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.rv.BaseAdapter2;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.DateTimeCommon;
import com.allalio.goliazapp.shared.utils.TimeSpan;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Calendar;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CommentAdapter extends BaseAdapter2<CommentAdapter.IFeedAdapterViewItem> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_LOAD = 1;
    private static final int VIEW_TYPE_COMMENT = 2;
    /**
     * Read only when binding the load row: if it is positive and equals the item count minus the
     * header and load rows, the load text stays hidden.
     */
    public int postCount = 0;
    private HeaderViewHolder mHeaderVh;
    protected LoadViewHolder mLoadVh;
    private FeedPost mFeedPost;
    /**
     * One LoadMore instance is reused for every data set, so setLoading, the row's click and
     * updateDataSet all act on the same flag.
     */
    protected final LoadMore mLoad;
    private final TimeSpan mTimeAgo;

    public CommentAdapter(Context context, FeedPost feedPost, ArrayList<IFeedAdapterViewItem> data) {
        super(context, data, R.layout.item_feed_post_comment, -1);
        setRemoveDuplicates(true);
        mFeedPost = feedPost;
        mLoad = new LoadMore();
        // This runs after mLoad is assigned because updateDataSet dereferences it; with a null
        // post it returns before inserting anything.
        updateDataSet(data, false);
        mTimeAgo = DateTimeCommon.getTimeAgo(getContext());
    }

    @Override
    public int getItemViewType(int pos) {
        // A null at position 0 also counts as the header, so an empty first slot renders as a
        // hidden header; any other element that is neither a post nor a comment is treated as the
        // load row.
        if (mData.get(pos) instanceof FeedPost || (pos == 0 && mData.get(pos) == null)) return VIEW_TYPE_HEADER;
        else if (mData.get(pos) instanceof PostComments.Comment) return VIEW_TYPE_COMMENT;
        else return VIEW_TYPE_LOAD;
    }

    @Override
    public void onBindViewHolder(BaseAdapter2.ViewHolder<IFeedAdapterViewItem> holder, int pos) {
        super.onBindViewHolder(holder, pos);
        boolean hasPictureProfile;
        switch (getItemViewType(pos)) {
            case VIEW_TYPE_COMMENT:
                ViewHolder vh = (ViewHolder) holder;
                PostComments.Comment comment = (PostComments.Comment) mData.get(pos);
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                // get profile picture image
                hasPictureProfile = comment.user_photo != null && !comment.user_photo.trim().isEmpty();
                // A blank or whitespace-only URL counts as no photo and gets the fallback
                // drawable.
                if (hasPictureProfile) {
                    // change the url if it has a complete path or not
                    String completeUrl = SPM.getCompleteServerImageUrl(mContext, comment.user_photo.trim(), "thumbnail", null);
                    Glide.with(mContext)
                            .load(completeUrl)
                            .apply(options)
                            .transform(new CropCircleTransformation())
                            .into(vh.photoIv);
                }
                // if the user has no photo, set the fallback image
                else {
                    Glide.with(mContext)
                            .load(R.drawable.ic_person_grey_600_24dp)
                            .apply(options)
                            .transform(new CropCircleTransformation())
                            .into(vh.photoIv);
                }
                // set user name
                vh.nameTv.setText(comment.user_name);
                // set comment message
                vh.commentTv.setText(comment.comment);
                // set the added_since on string
                vh.timeTv.setText(mTimeAgo.getSpanString(Calendar.getInstance().getTimeInMillis(), comment.added_since));
                break;
            case VIEW_TYPE_LOAD:
                LoadViewHolder loadVh = (LoadViewHolder) holder;
                LoadMore more = (LoadMore) mData.get(pos);
                // The 2 stands for the header and load rows; for example, postCount 5 with 7 items
                // (header, load row and 5 comments) hides the text.
                boolean doesNotNeedMore = postCount > 0 && getItemCount() - 2 == postCount;
                if (doesNotNeedMore) {
                    loadVh.getTextView().setVisibility(View.GONE);
                } else {
                    // While loading, the text hides and the progress bar below shows instead.
                    loadVh.getTextView().setVisibility(more.loading ? View.GONE : View.VISIBLE);
                }

                loadVh.progressBar.setVisibility(more.loading ? View.VISIBLE : View.GONE);
                // The same row doubles as the empty-thread message when the post reports zero
                // comments.
                holder.getTextView().setText(mFeedPost.comments == 0 ? R.string.message_feed_post_no_comments : R.string.message_load_more_comments);
                break;
            case VIEW_TYPE_HEADER:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Takes the adapter's current post, because the holder may have been created
                // before setPost replaced it.
                headerViewHolder.bind(this);
                if (mFeedPost == null) {
                    // INVISIBLE rather than GONE keeps the header's space while there is no post.
                    headerViewHolder.getView().setVisibility(View.INVISIBLE);
                } else {
                    headerViewHolder.getView().setVisibility(View.VISIBLE);
                    headerViewHolder.itemFeedView.setItem(mContext, mFeedPost);
                }
                break;
        }
    }

    @Override
    public BaseAdapter2.ViewHolder<IFeedAdapterViewItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // The header and load holders are kept so updateDataSet can refresh the header's
                // comment count; only the most recently created one of each is kept.
                return mHeaderVh = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_post_details, parent, false), mFeedPost);
            case VIEW_TYPE_LOAD:
                return mLoadVh = new LoadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false));
            case VIEW_TYPE_COMMENT:
                return new ViewHolder(inflate(parent, -1));
        }
        // An unknown view type yields no holder.
        return null;
    }

    public void setLoading(boolean isLoading) {
        // Stores the argument in mLoad.loading and rebinds the load row.
        mLoad.loading = isLoading;
        notifyItemChanged(mLoad);
    }

    public void setPost(FeedPost post) {
        // Only the first post triggers a rebuild, because the earlier updateDataSet returned early
        // with no post; later posts only swap the reference, and the header picks up the new one
        // on its next bind.
        boolean updateData = mFeedPost == null;
        mFeedPost = post;
        if (updateData) updateDataSet(mData, false);
    }

    @Override
    public void updateDataSet(ArrayList<IFeedAdapterViewItem> dataSet, boolean append) {
        // Cleared on every update, including a null set, so a finished fetch stops the spinner on
        // the next bind.
        mLoad.loading = false;
        if (dataSet == null) {
            notifyDataSetChanged();
            return;
        }
        // With no post, nothing is inserted and the base update is skipped; setPost replays this
        // call once a post exists.
        if (mFeedPost == null) {
            return;
        }
        // add the load more item when not all comments are loaded, or when there are none
        final int size = ((ArrayList<IFeedAdapterViewItem>) dataSet).size();
        // For example, 4 loaded of 10 adds the load row, 0 of 0 adds it to show the no-comments
        // text, and 10 of 10 leaves it out.
        if (size < mFeedPost.comments || (size == 0 && mFeedPost.comments == 0)) {
            // Records how many comments are loaded and the post's total; both inserts go at index
            // 0, which gives the order post, load row, comments.
            dataSet.add(0, mLoad.set(dataSet.size(), mFeedPost.comments));
            notifyItemChanged(mLoad);
        }

        // The passed list itself is modified, so the caller's list gains the post and load items.
        dataSet.add(0, mFeedPost);
        if (mHeaderVh != null) {
            mHeaderVh.itemFeedView.updateComments();
        }
        super.updateDataSet(dataSet, append);
    }

    /**
     * current holds the comment count when set and max the post's total; a max of 0 makes the row
     * ignore clicks.
     */
    protected class LoadMore implements IFeedAdapterViewItem {
        int current;
        int max;
        boolean loading;

        public LoadMore() {

        }

        public LoadMore(int current, int max) {
            this.current = current;
            this.max = max;
        }

        public IFeedAdapterViewItem set(int current, int max) {
            this.current = current;
            this.max = max;
            return this;
        }
    }

    /**
     * Marker type that lets posts, comments and the load item share one list.
     */
    public interface IFeedAdapterViewItem {
    }

    private static class ViewHolder extends BaseAdapter2.ViewHolder<IFeedAdapterViewItem> {
        ImageView photoIv;
        TextView nameTv, commentTv, timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            photoIv = (ImageView) itemView.findViewById(R.id.image_user);
            nameTv = (TextView) itemView.findViewById(R.id.text_user_name);
            commentTv = (TextView) itemView.findViewById(R.id.text_comment);
            timeTv = (TextView) itemView.findViewById(R.id.text_value);

            // Only the photo and the name forward clicks to the holder; the comment text does not.
            photoIv.setOnClickListener(this);
            nameTv.setOnClickListener(this);
        }
    }

    private static class LoadViewHolder extends BaseAdapter2.ViewHolder<IFeedAdapterViewItem> {

        private BaseAdapter2<IFeedAdapterViewItem> mAdapter;
        private final ProgressBar progressBar;

        public LoadViewHolder(View itemView) {
            super(itemView, R.id.text_load);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        @Override
        public BaseAdapter2.ViewHolder<IFeedAdapterViewItem> bind(BaseAdapter2<IFeedAdapterViewItem> adapter) {
            super.bind(adapter);
            // Keeps the adapter so onClick can rebind this row.
            mAdapter = adapter;
            return this;
        }

        @Override
        public void onClick(View v) {
            LoadMore item = (LoadMore) mItem;
            // Clicks are ignored while a fetch is running or when the post has no comments;
            // otherwise the row is marked loading and rebound to show progress before the base
            // click handling runs.
            if (item.max == 0 || item.loading) return;
            item.loading = true;
            mAdapter.notifyItemChanged(getAdapterPosition());
            super.onClick(v);
        }
    }

    private static class HeaderViewHolder extends BaseAdapter2.ViewHolder<IFeedAdapterViewItem> {
        private final FeedPostViewAdapter itemFeedView;
        private FeedPost mFeedPost;

        public HeaderViewHolder(View itemView, FeedPost feedPost) {
            super(itemView);
            mFeedPost = feedPost;
            User currentUser = DataManager.getManager(SessionManager.class).getUser();
            itemFeedView = new FeedPostViewAdapter(itemView.getContext(), itemView, true, currentUser);
            itemFeedView.setOnClickListener(this);
            // Whether the image is size-limited is decided once, from the post given at creation:
            // only posts without a challenge are limited.
            itemFeedView.limitImageSize(mFeedPost.challenge == null);
        }

        public HeaderViewHolder bind(CommentAdapter adapter) {
            mFeedPost = adapter.mFeedPost;
            return this;
        }
    }
}
