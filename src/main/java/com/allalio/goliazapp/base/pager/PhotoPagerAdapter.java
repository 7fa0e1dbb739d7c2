/*
 * Shows one full-size, centre-cropped ImageView per image URL as the pages of a ViewPager, with
 * Glide loading each image. The URLs come either straight from a string list or from Photo
 * objects, resolved once when the adapter is built. Each page view is its own key object, so
 * identity comparison finds the page and destroyItem casts the key back to remove it.
 */
package com.allalio.goliazapp.base.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.allalio.goliazapp.base.Photo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mUrls;

    public PhotoPagerAdapter(Context context, ArrayList<String> urls) {
        mContext = context;
        // The caller's list is kept as is, so its size is the page count.
        mUrls = urls;
    }

    public PhotoPagerAdapter(Context context, List<Photo> photos) {
        mContext = context;
        // Each URL is resolved here, so later changes to the photos list do not reach the pager.
        mUrls = new ArrayList<>(photos.size());

        for (Photo photo : photos) {
            mUrls.add(photo.getUrl(mContext));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView view = (ImageView) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(layoutParams);
        container.addView(view);
        Glide.with(mContext)
                .load(mUrls.get(position))
                .into(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }
}
