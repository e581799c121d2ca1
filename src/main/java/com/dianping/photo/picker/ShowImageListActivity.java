/*
 * Pages through the image URLs passed in the intent and, when editing is allowed, lets the user
 * delete them one at a time. urls and names are parallel lists indexed by pager position, and the
 * adapter reads urls directly, so each deletion removes the same index from both and then
 * refreshes the pager. Every deletion replaces the activity result with all names removed so far,
 * and the activity closes once no image is left.
 */
package com.dianping.photo.picker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.base.app.NovaActivity;
import com.dianping.imagemanager.DPNetworkImageView;
import com.jla.photo.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The image list (jla://showimagelist): the images of "url" paged from "index". When "editable",
 * the title bar's delete removes the current image; the deleted "name"s go back as the result.
 */
public class ShowImageListActivity extends NovaActivity {

    /**
     * Image addresses in pager order; the adapter's page count and page content come straight from
     * this list.
     */
    private final ArrayList<String> urls = new ArrayList<String>();
    /**
     * Holds the name at the same position as each url; deleteCurrent removes by that index, so
     * this list must hold at least as many entries as urls.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    /**
     * Every name removed during this screen, in deletion order, sent back whole with each result.
     */
    private final ArrayList<String> deletedNames = new ArrayList<String>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls.addAll(Arrays.asList(getIntent().getStringArrayExtra("url")));
        names.addAll(Arrays.asList(getIntent().getStringArrayExtra("name")));
        setContentView(R.layout.show_image_list_activity);
        pager = (ViewPager) findViewById(R.id.image_list_pager);
        pager.setAdapter(new ImageAdapter());
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
        if (getIntent().getBooleanExtra("editable", false)) {
            getTitleBar().setRightButtonText("删除");
            getTitleBar().setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
        }
    }

    private void deleteCurrent() {
        int index = pager.getCurrentItem();
        urls.remove(index);
        deletedNames.add(names.remove(index));
        pager.getAdapter().notifyDataSetChanged();
        // The result is replaced after each deletion, so backing out after deleting two images
        // returns both names.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("name", deletedNames));
        // The last deletion finishes the activity, with the result already set just above.
        if (urls.isEmpty()) {
            finish();
        }
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager rebuild all pages on
            // notifyDataSetChanged, so pages after a deleted one show their shifted urls instead
            // of stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DPNetworkImageView image = new DPNetworkImageView(ShowImageListActivity.this);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setImage(urls.get(position));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
