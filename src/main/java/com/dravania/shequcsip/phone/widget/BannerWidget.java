/*
 * Auto-scrolling ViewPager for a fixed set of drawable resources. setData installs an adapter that
 * creates one ImageView per page, then starts a self-reposting Runnable that moves to the next
 * page every INTERVAL milliseconds and wraps to the first page after the last.
 */
package com.dravania.shequcsip.phone.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 首页轮播图：每隔几秒翻到下一张图片
 */
public class BannerWidget extends ViewPager {
    /**
     * In milliseconds, as postDelayed expects.
     */
    private static final long INTERVAL = 4000;
    /**
     * Starts empty so that next can read length before setData is ever called.
     */
    private int[] images = new int[0];

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one image there is nowhere to move, but the task still reposts below.
            if (images.length > 1) {
                // Modulo wraps around. With 3 images, from page 2 this goes to (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % images.length);
            }
            // Reposting itself keeps the timer going without a separate scheduler.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * drawableIds must not be null, because getCount and next both read its length. The adapter
     * reads the images field, not the argument, so a later setData call replaces what is shown.
     */
    public void setData(int[] drawableIds) {
        images = drawableIds;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a direct
                // identity check matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(images[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's view so that pages scrolled away do not pile up in the
                // container.
                container.removeView((View) object);
            }
        });
        // Clearing any pending run first keeps only one chain alive. Without it, each setData call
        // would add a chain and speed up the paging.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }
}
