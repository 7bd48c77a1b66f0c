/*
 * Shows a swipeable gallery of images given as a URL list in the "pics" extra, opening at the page
 * in the "id" extra. onCreate builds one empty ImageView per URL and hands the list to
 * ImagePagerAdapter, which the CirclePageIndicator drives. Images load one page at a time:
 * loadImage runs for the opening page and again on each page selection. When a bitmap arrives it
 * is set on that page's view, and both the adapter and the indicator are told to refresh.
 */
package com.dravania.shequcsip.phone.page.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 图片详细 Activity
 */
public class ShowImageDetailsActivity extends BaseActivity {

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private CirclePageIndicator pageIndicator ;
    private ProgressBar progressBar;

    /**
     * Holds one view per URL in the same order, so index i always displays picUrls.get(i);
     * loadImage relies on that when it writes a bitmap by position.
     */
    private ArrayList<ImageView> imageViews = null;
    private ArrayList<String> picUrls;

    /**
     * Index of the page shown first, taken from the "id" extra (0 when absent), and updated as
     * pages are selected.
     */
    private int currentIndex = 0;
    private int picCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimagedetails);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        viewPager = (ViewPager) findViewById(R.id.viewpager_photo);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        readIntentExtras();

        // The views are built before the adapter because ImagePagerAdapter reads the list size
        // only once, in its constructor.
        picCount = picUrls.size();
        for (int i = 0; i < picCount; i++) {
            addImageView();
        }

        adapter = new ImagePagerAdapter(imageViews);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(pageChangeListener);

        // Selecting a page other than the current one (0) makes the pager fire onPageSelected
        // through the indicator, which calls loadImage; for example, an id of 2 loads page 2 that
        // way.
        pageIndicator.setCurrentItem(currentIndex);

        // Selecting page 0 while already on page 0 is no change, so no selection event fires and
        // the first image has to be loaded here.
        if (currentIndex == 0) {
            loadImage(0);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            picUrls = intent.getStringArrayListExtra("pics");
            currentIndex = intent.getIntExtra("id", 0);
        }
    }

    private void addImageView() {
        // The list is created on first use; with an empty URL list it stays null and the adapter
        // then reports zero pages.
        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
        }

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.parseColor("#202020"));
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        imageViews.add(imageView);
    }

    public void onBackClick(View v) {
        finish();
    }

    /** 图片滑动监听 */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            loadImage(position);
            currentIndex = position;
        }
    };

    /**
     * Pages are the prebuilt ImageViews themselves, so isViewFromObject is a plain identity check
     * between the view and the object that instantiateItem returned.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<ImageView> images;
        private int count;

        public ImagePagerAdapter(ArrayList<ImageView> images) {
            this.images = images;
            // The count is fixed here, so later changes to the list are not seen. Because getCount
            // returns 0 for an empty or null list, the pager never calls the modulo methods below
            // with a zero divisor.
            this.count = images == null ? 0 : images.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Reporting every page as gone makes each notifyDataSetChanged call remove and re-add all
         * live pages, so the views are re-attached after each completed load.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * position is always below count, so the modulo leaves it unchanged; page 1 of 3 removes
         * imageViews.get(1).
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(images.get(position % count));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(images.get(position % count), 0);
            } catch (Exception e) {
            }


            return images.get(position % count);
        }
    }

    /**
     * 加载图片
     */
    private void loadImage(final int position) {
        // position is captured as final so the callback writes to the page that was requested,
        // even if the user has swiped elsewhere before the download ends.
        String url = picUrls.get(position);
        // One spinner is shared by all pages. onLoadingFailed, onLoadingCancelled and onLoadingComplete
        // hide it; onLoadingStarted leaves it shown.
        progressBar.setVisibility(View.VISIBLE);
        /* 图片下载监听 */
        SheQuApplication.getImageLoader().loadImage(url, SheQuApplication.getDisplayOptions(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        imageViews.get(position).setImageBitmap(loadedImage);

                        progressBar.setVisibility(View.GONE);
                        // The adapter notification rebuilds the pages through POSITION_NONE; the
                        // indicator is notified separately so it redraws against the same adapter.
                        adapter.notifyDataSetChanged();
                        pageIndicator.notifyDataSetChanged();

                    }
                });
    }

}
