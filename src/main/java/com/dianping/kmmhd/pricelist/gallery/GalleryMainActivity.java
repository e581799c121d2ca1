package com.dianping.kmmhd.pricelist.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.gallery.utils.ScreenConfig;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * Full-screen pager over an item's images. It grows out of the tapped thumbnail and shrinks back
 * to the thumbnail of the page shown when it closes. Extras: the tapped thumbnail's window
 * position and size (x, y, width, hight), the image urls as JSON (imgdatas), the tapped index
 * (position) and the thumbnail grid (column_num, horizontal_space, vertical_space).
 */
public class GalleryMainActivity extends Activity {

    ViewPager viewPager;
    private List<String> imageUrls;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = Arrays.asList(new Gson().fromJson(getIntent().getStringExtra("imgdatas"), String[].class));
        position = getIntent().getIntExtra("position", 0);

        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(position);
        setContentView(viewPager);

        float[] thumbnail = thumbnailOf(position);
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        viewPager.setScaleX(thumbnail[0]);
        viewPager.setScaleY(thumbnail[1]);
        viewPager.setTranslationX(thumbnail[2]);
        viewPager.setTranslationY(thumbnail[3]);
        viewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        float[] thumbnail = thumbnailOf(viewPager.getCurrentItem());
        viewPager.animate().scaleX(thumbnail[0]).scaleY(thumbnail[1]).translationX(thumbnail[2]).translationY(thumbnail[3])
                .setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }

    /**
     * The scale and offset that lay the full-screen pager over a page's thumbnail. Thumbnails sit
     * in rows of column_num, so a page's cell is found from the tapped cell and the spacing.
     */
    float[] thumbnailOf(int page) {
        Bundle extras = getIntent().getExtras();
        int columns = Math.max(1, extras.getInt("column_num", 1));
        int width = extras.getInt("width");
        int height = extras.getInt("hight");
        float x = extras.getInt("x") + (page % columns - position % columns) * (width + extras.getInt("horizontal_space"));
        float y = extras.getInt("y") + (page / columns - position / columns) * (height + extras.getInt("vertical_space"));
        float scaleX = width > 0 ? (float) width / ScreenConfig.getScreenWidth() : 1;
        float scaleY = height > 0 ? (float) height / ScreenConfig.getScreenHeight() : 1;
        return new float[]{scaleX, scaleY, x, y};
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int index) {
            ImageView imageView = new ImageView(GalleryMainActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(GalleryMainActivity.this).load(imageUrls.get(index)).placeholder(R.drawable.pro_cover).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            container.removeView((View) object);
        }
    }
}
