/*
 * Holds the comments of one FeedPost as an ordered LinkedList, paired with a HashSet for duplicate
 * checks, where Comment equality and hash depend on pk alone. Pages fetched from the server are
 * put in front of the list by addPage after entries already present are dropped. Comments the user
 * writes go first into pending through newComment; addPending then appends them and raises the
 * post's comment count, and revertLast takes back the newest one. Only feedPost goes through a
 * Parcel, so the list, set and pending comments are empty after unparceling.
 */
package com.allalio.goliazapp.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class PostComments  implements Parcelable {

    public FeedPost feedPost;
    public LinkedList<Comment> comments = new LinkedList<>();
    /**
     * Mirrors comments for fast lookup; each add or remove below updates both collections.
     */
    public HashSet<Comment> commentsSet = new HashSet<>();

    public List<Comment> pending = new LinkedList<>();


    protected PostComments(Parcel in) {
        feedPost = in.readParcelable(FeedPost.class.getClassLoader());
    }

    public static final Creator<PostComments> CREATOR = new Creator<PostComments>() {
        @Override
        public PostComments createFromParcel(Parcel in) {
            return new PostComments(in);
        }

        @Override
        public PostComments[] newArray(int size) {
            return new PostComments[size];
        }
    };



    // 🌟 Prepends a loaded page of comments, skipping ones already known
    public List<Comment> addPage(Page page) {

        // A null page gives null instead of the current list.
        if (page == null) return null;

        // Walking backwards keeps unvisited indices stable while removing, and it edits the
        // caller's page.results. Example: results [A, B, C] with B known: i=2 keeps C, i=1 removes
        // B, i=0 keeps A, leaving [A, C].
        for (int i = page.results.size() -1; i >=0; i--) {
            if (commentsSet.contains(page.results.get(i)))
                page.results.remove(i);
        }


        // Index 0 puts the whole page before the existing comments while keeping its own order.
        comments.addAll(0, page.results);
        commentsSet.addAll(page.results);

        return comments;
    }



    // 🌟 Inner class for page loading results
    public class Page {
        public int count;
        public int page;
        public ArrayList<Comment> results;

    }

    // 🌟 Inner class for a single comment
    public class Comment implements CommentAdapter.IFeedAdapterViewItem {
        public long pk;
        public String user_name;
        public String user_photo;
        public long user_id;
        public String comment;
        public long added_since;
        public boolean user_is_admin;

        /**
         * pk is left at 0 here, so locally created comments compare equal to one another until a
         * pk is set.
         */
        private Comment(String user_name, String user_photo, String comment, long user_id, boolean is_admin) {
            this.user_name = user_name;
            this.user_photo = user_photo;
            this.user_id = user_id;
            this.comment = comment;
            this.added_since = Calendar.getInstance().getTimeInMillis();
            this.user_is_admin = is_admin;
        }

        public Send getSendObject(){
            return new Send();
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof Comment) && this.pk == ((Comment) o).pk;
        }

        @Override
        public int hashCode() {
            return (int) (pk ^ (pk >>> 32));
        }

        public class Send {

            public long post;
            public String comment;

            public Send() {
                // feedPost is read from the PostComments that owns this Comment.
                post = feedPost.id;
                this.comment = Comment.this.comment;
            }
        }
    }


    // 🌟 Adds pending comments to the comment list
    public void addPending() {
        comments.addAll(pending);
        commentsSet.addAll(pending);
        // The count goes up by the number of pending comments before the list is cleared.
        feedPost.comments += pending.size();
        pending.clear();
    }

    // 🌟 Adds comment object to the pending list
    public Comment newComment(User user, String comment) {
        Comment c =  new Comment(user.name, user.photo, comment, user.id, user.is_admin);
        pending.add(c);
        return c;
    }

    public String revertLast() {
        // Takes the tail, the most recently appended comment, and returns its text; an empty list
        // gives null and changes nothing.
        Comment c = comments.pollLast();
        if (c != null) {
            commentsSet.remove(c);
            feedPost.comments -= 1;
            return c.comment;
        }
        return null;
    }


    // 🌟 Creates the comments holder for a post
    public PostComments(FeedPost feedPost) {
        this.feedPost = feedPost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(feedPost, flags);
    }


}
