/*
 * Shows the detail screen for one price-list entry. initLayout picks a layout from the "itemType"
 * extra. initData checks the "id" extra, starts an optional background blur from the "url" extra
 * and asks an ItemDetailPresenter to load the detail for that id. The result arrives through the
 * CardDetailView methods showDetail and showFaild, which move the status view from loading to
 * content or error. showDetail fills the header, price and description views, then builds the
 * image gallery and, for types other than 1 and 2, the package item list.
 */
package com.dianping.kmmhd.pricelist.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dianping.kmmhd.base.KmmApplication;
import com.dianping.kmmhd.base.ui.mvp.BasePresenter;
import com.dianping.kmmhd.base.ui.mvp.KmmBaseActivity;
import com.dianping.kmmhd.base.ui.widget.MultipleStatusView;
import com.dianping.kmmhd.base.ui.widget.TitleBar;
import com.dianping.kmmhd.base.util.MoneyUtils;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.adapter.GalleryImageAdapter;
import com.dianping.kmmhd.pricelist.adapter.PackageItemAdapter;
import com.dianping.kmmhd.pricelist.entity.CardDetail;
import com.dianping.kmmhd.pricelist.entity.CardTypeItem;
import com.dianping.kmmhd.pricelist.gallery.utils.BitmapUtils;
import com.dianping.kmmhd.pricelist.gallery.utils.ScreenConfig;
import com.dianping.kmmhd.pricelist.presenter.ItemDetailPresenter;
import com.dianping.kmmhd.pricelist.view.CardDetailView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends KmmBaseActivity implements CardDetailView {
    MultipleStatusView mMulStatus;
    private RecyclerView mRecyView;
    private RecyclerView mPackListView; //项目卡 项目layout
    private TextView mNameTxt;
    private TextView mPriceTxt;
    private TextView mVipPriceTxt;
    private TextView mTypeTxt;
    private TextView mUitTxt;
    private TextView mUnitKey;
    private TextView mDesTxt;
    private long mId;//卡ID
    /**
     * Image URLs handed to the gallery adapter; created in initData and refilled by showDetail,
     * which stores the single entry "local" when the detail carries no image URLs.
     */
    private List<String> imgs;
    private ViewGroup mRootView;
    private TextView mItemCount;
    private TextView mItemIitle;
    private TextView mTypeTile;
    TextView mVipKey;
    TextView mVipCount;
    private int mScreenWidth;  //屏幕宽度
    private int mScreenHeight; //屏幕高度
    private TextView mEmptyView;  //没有数据的显示
    TitleBar mBar;

    @Override
    protected int initLayout() {
        // A missing extra defaults to 2. Values 1 and 2 share the product layout, and every other
        // value uses the package layout.
        int type = getIntent().getIntExtra("itemType", 2);
        if(type == 2 || type == 1) {
            return R.layout.pricelist_pro_detail;
        } else {
            return R.layout.pricelist_package_detail;
        }
    }


    /**
     * Replaced by a new instance on each retry, so every load request goes through a fresh
     * presenter bound to this activity.
     */
    ItemDetailPresenter mPresent;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is handed to the base class; this screen builds its own in initData and in
        // the retry listener and keeps it in mPresent.
        return null;
    }

    @Override
    protected void initView() {
        // Runs before the views are looked up; it reads the first child of the content view, so
        // the layout chosen by initLayout must already be set.
        initStatusBar();
        mRootView = (ViewGroup) findViewById(R.id.root_view);
        mMulStatus = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        mNameTxt = (TextView) findViewById(R.id.head_tv);
        mPriceTxt = (TextView) findViewById(R.id.price_value);
        mVipPriceTxt = (TextView) findViewById(R.id.vip_value);
        mTypeTxt = (TextView) findViewById(R.id.type_value);
        mUitTxt = (TextView) findViewById(R.id.unit_value);
        mUnitKey = (TextView) findViewById(R.id.unit_key);
        mDesTxt = (TextView) findViewById(R.id.des_txt);
        mRecyView = (RecyclerView) findViewById(R.id.recyclerview);
        mPackListView = (RecyclerView) findViewById(R.id.item_list);
        mItemCount = (TextView) findViewById(R.id.item_count);
        mItemIitle = (TextView) findViewById(R.id.item_title);
        mTypeTile = (TextView) findViewById(R.id.type_name);
        mVipKey = (TextView) findViewById(R.id.vip_key);
        mBar = (TitleBar) findViewById(R.id.bar);
        mBar.setWhiteStyle();
        mVipCount = (TextView) findViewById(R.id.vip_count);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
    }

    @Override
    protected void setListener() {
        // Retry repeats the initData loading steps with the stored mId, putting the status view
        // back to loading first.
        mMulStatus.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMulStatus.showLoading();
                mPresent = new ItemDetailPresenter(ProductDetailActivity.this);
                mPresent.loadDetail(ProductDetailActivity.this, mId);
            }
        });

    }
    @Override
    protected void initData() {
        // The -1 default makes a missing id fail the check below, so the screen closes before any
        // background work or loading starts.
        mId = getIntent().getLongExtra("id", -1);
        if(mId <= 0) {
            this.finish();
            return;
        }

        String url = getIntent().getStringExtra("url");
        // With a URL the background is built off the main thread; without one a static full-screen
        // drawable is applied at once.
        if(!TextUtils.isEmpty(url)) {
            new BackgroundBlurTask(this).execute(url);
        } else {
            mRootView.setBackgroundResource(R.drawable.prodetail_bg_full);
        }

        mMulStatus.showLoading();
        mPresent = new ItemDetailPresenter(ProductDetailActivity.this);
        mPresent.loadDetail(ProductDetailActivity.this, mId);
        // Screen width, height and status bar height go into ScreenConfig's static setters, after
        // the load request has been issued.
        ScreenConfig.setContext(KmmApplication.getInstance());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int statusBarHeight = ScreenConfig.loadStatusBarHeight(this);
        ScreenConfig.setScreenHeight(mScreenHeight);
        ScreenConfig.setScreenWidth(mScreenWidth);
        ScreenConfig.setStatusBarHeight(statusBarHeight);
        // showDetail clears and refills this list, so it depends on this line having run.
        imgs = new ArrayList<>();
    }

    /**
     * 显示商品轮播图
     */

    private void showImgDetail() {
        // Each call sets a horizontal layout manager and a new GalleryImageAdapter over the shared
        // imgs list.
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyView.setLayoutManager(linearManager);
        GalleryImageAdapter galleryAdapter = new GalleryImageAdapter(this);
        galleryAdapter.setImageUrls(imgs);
        mRecyView.setAdapter(galleryAdapter);
    }
    @Override
    public void showDetail(CardDetail myCardDetail) {
        mMulStatus.showContent(); //显示成功布局
        int type = myCardDetail.getCardTimes();  //类型：2 商品，1 项目，其余为套餐

        mNameTxt.setText(myCardDetail.getName());
        // The list price comes from getEndTime, formatted by MoneyUtils.formatMoney.
        mPriceTxt.setText(MoneyUtils.formatMoney(myCardDetail.getEndTime()));
        // With no type text, only the VIP price from getStartTime is shown. Otherwise the VIP
        // label, the price from getPrice and a per-count suffix from getStatus are shown; a status
        // of 5 gives "/5次".
        if(TextUtils.isEmpty(myCardDetail.getTypeText())) {
            mVipPriceTxt.setText(MoneyUtils.formatMoney(myCardDetail.getStartTime()));
        } else {
            mVipKey.setText(myCardDetail.getDiscount());
            String price = MoneyUtils.formatMoney(myCardDetail.getPrice());
            mVipPriceTxt.setText(price);
            mVipCount.setText("/" + myCardDetail.getStatus() + "次");
        }

        mTypeTxt.setText(myCardDetail.getPromoDescription());
        // Only types 1 and 2 set the section title and the unit row; for any other type these
        // views keep what the package layout supplies.
        if(type == 2 || type == 1) {
            if(type == 2) {
                mTypeTile.setText("商品简介");
                mUnitKey.setText("规格：");
                // An empty value shows "无" rather than a blank row.
                if(!TextUtils.isEmpty(myCardDetail.getRightCardName())) {
                    mUitTxt.setText(myCardDetail.getRightCardName());
                } else {
                    mUitTxt.setText("无");
                }

            } else if(type == 1) {
                mTypeTile.setText("项目简介");
                mUnitKey.setText("时长：");
                if(!TextUtils.isEmpty(myCardDetail.getRightCardPrice())) {
                    mUitTxt.setText(myCardDetail.getRightCardPrice());
                } else {
                    mUitTxt.setText("无");
                }
            }
        }

        // An empty description hides the description text and shows a placeholder whose wording
        // follows the type: 2, 1, or any other value.
        if(TextUtils.isEmpty(myCardDetail.getCardTypeName())) {
            mDesTxt.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

            if(myCardDetail.getCardTimes() == 2) {
                mEmptyView.setText("      暂无商品简介");
            } else if(myCardDetail.getCardTimes() == 1) {
                mEmptyView.setText("      暂无项目简介");
            } else {
                mEmptyView.setText("      暂无疗程简介");
            }

        } else {
            mDesTxt.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mDesTxt.setText(myCardDetail.getCardTypeName());
        }

        // Only a non-empty URL array builds the gallery. Otherwise imgs holds just "local" and
        // showImgDetail is not called, so the gallery gets no adapter.
        String[] url = myCardDetail.getTypeIds();
        if(url != null && url.length > 0) {
            imgs.clear();
            for(int i = 0; i < url.length; i++) {
                imgs.add(url[i]);
            }

            showImgDetail();  //显示轮播图
        } else { //本地显示图片
            imgs.clear();
            imgs.add("local");
        }

        // Types other than 1 and 2 are packages and also get the item list.
        if(type != 2 && type != 1) {
            //显示项目卡 列表数据
            showItemView(myCardDetail);
        }
    }

    /**
     * 显示项目包列表 数据
     */
    private void showItemView(CardDetail myCardDetail) {
        // Sums getCount over all items; counts 3 and 5 give "项目次数 8 次". With a null or empty list,
        // nothing is set and the title and count views keep their layout visibility.
        List<CardTypeItem> list = myCardDetail.getCardTypes();
        if(list != null && list.size() > 0) {
            PackageItemAdapter mAdapter = new PackageItemAdapter(this);
            int count = 0;
            for(int i = 0; i < list.size(); i++) {
                count = count + list.get(i).getCount();
                mAdapter.addPackage(list.get(i));
            }
            mItemIitle.setVisibility(View.VISIBLE);
            mItemCount.setVisibility(View.VISIBLE);
            mItemCount.setText("项目次数 " + count + " 次");
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mPackListView.setLayoutManager(layoutManager);
            // A divider is added only when there is more than one row to separate.
            if(list.size() > 1) {
            mPackListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            }
            mPackListView.setAdapter(mAdapter);
        }

    }

    /**
     * 显示失败界面
     */
    @Override
    public void showFaild(String msg) {
        // The message is ignored; the error state's retry listener reloads the detail.
        mMulStatus.showError();
    }


    public void initStatusBar() {
        // Below KitKat the window and layout are left unchanged.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
            //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            //添加 statusBarView 到布局中
        View statusBarView = new View(this);
        // A view as tall as the status bar is added to the decor view, and the content root is set
        // to fit system windows so its content is padded below the translucent bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(0xff66cc);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(statusBarView);
            //为ContentView的第一个子控件设置 fitsSystemWindows
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
    }

    /**
     * Downloads and processes the image in doInBackground, then applies the result in
     * onPostExecute on the main thread.
     */
    private class BackgroundBlurTask extends AsyncTask<String, Void, Bitmap> {
        private final Context context;

        public BackgroundBlurTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBlurredBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyBackground(result);
        }

        /**
         * Downloads the image file through Glide, decodes it, fits it with createFitBitmap, blurs
         * it at 0.5f and overlays the prodetail_bg drawable. Any exception along the way yields
         * null.
         */
        protected Bitmap loadBlurredBackground(String... params) {
            String url = params[0];
            Bitmap resultBitmap;
            try {
                // 加载原始图
                Bitmap sourceBitmap = BitmapFactory.decodeFile(Glide.with(context)
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get().getPath());
                Bitmap zoomedBitmap = BitmapUtils.createFitBitmap(sourceBitmap);

                // 加载模糊遮罩图
                Bitmap overlay = BitmapFactory.decodeResource(getResources(), R.drawable.prodetail_bg);

                // 生成模糊加遮罩效果图
                Bitmap blurredBitmap = BitmapUtils.blurBitmap(ProductDetailActivity.this, zoomedBitmap, 0.5f);
                resultBitmap = BitmapUtils.overlayBitmap(blurredBitmap, overlay);

                // 清理中间产生的Bitmap
                zoomedBitmap.recycle();
                overlay.recycle();
            } catch (Exception e) {
                resultBitmap = null;
            }
            return resultBitmap;
        }

        protected void applyBackground(Bitmap result) {
            // A failed download or processing step still leaves a background: the plain
            // prodetail_bg drawable.
            if (result == null) {
                mRootView.setBackgroundResource(R.drawable.prodetail_bg);
            } else {
                mRootView.setBackground(new BitmapDrawable(result));
            }
        }
    }
}
