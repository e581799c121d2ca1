/*
 * Hosts a price-list screen with a shop-name header, a search box with two clear buttons, and one
 * child container that shows either a content fragment or a search-result fragment. Text from the
 * search box streams through an Rx filter. Blank text hides the clear buttons and switches back to
 * the content fragment. Non-blank text switches to the search-result fragment and writes the
 * keyword into its whiteboard. The searching flag records which child is visible, so each switch
 * transaction runs only once. A local shop-change broadcast refreshes the header and rebuilds the
 * children, and page statistics are set on resume and on taps in the search box.
 */
package com.dianping.kmmhd.pricelist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.app.DPApplication;
import com.dianping.kmmhd.base.login.ShopInfo;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.ui.fragment.KmmBaseFragment;
import com.dianping.kmmhd.pricelist.R;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/price/PriceListFragment")
public class PriceListMainFragment extends KmmBaseFragment implements View.OnClickListener {

    private EditText searchEdit;

    private ImageView clearIconButton;

    private TextView clearTextButton;

    private TextView shopNameView;

    private PriceListContentFragment contentFragment;

    private SearchResultFragment searchResultFragment;

    private Disposable clickDisposable;

    private Disposable searchDisposable;

    private ShopChangeReceiver shopChangeReceiver;

    /**
     * True while the search-result fragment is shown instead of the content fragment; the text
     * listener checks it so that show/hide transactions run only when the mode actually changes.
     */
    private boolean searching = false;

    /**
     * Page key taken in onCreate and reused for the channel, cid and click statistics of this
     * page.
     */
    private String pageId;

    /**
     * Lets addContentFragment find a content fragment that the child fragment manager already
     * holds, for example after recreation, instead of adding a second one.
     */
    private static final String CONTENT_TAG = "priceListContent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = Clock.getPageKey(this);
        // Registered on the application-wide LocalBroadcastManager for the changeShopNotification
        // action and unregistered in onDestroy, so the receiver spans the whole fragment lifetime
        // rather than just the view.
        shopChangeReceiver = new ShopChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changeShopNotification");
        LocalBroadcastManager.getInstance(DPApplication.instance()).registerReceiver(shopChangeReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_pricelist_home, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        Statistics.setPageChannel(pageId, "cbg");
        Statistics.setPageCid(pageId, "c_xwlrgj29");
        Map<String, Object> map = new HashMap<>();
        // poi_id takes the shop info's status value as it stands, and custom is a JSON object
        // holding the user account id; the search-box click event builds the same map shape.
        map.put("poi_id", ShopInfoManager.getInstance().getShopInfo().getStatus());
        JSONObject json = new JSONObject();
        json.put("userid", UserManager.getInstance().getUserInfo().getUserAccountId());
        map.put("custom", json);
        Statistics.setPageParams(Clock.getPageKey(this), map);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(DPApplication.instance()).unregisterReceiver(shopChangeReceiver);
        // Ends the click and text-change subscriptions started in bindListeners, so they stop
        // reacting to the search box.
        searchDisposable.dispose();
        clickDisposable.dispose();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both clear buttons leave search mode in the same way.
        if (id == R.id.clear_icon_btn || id == R.id.clear_text_btn) {
            exitSearch();

        }
    }

    /**
     * Listeners are bound before the content fragment is added. The blank text that RxTextView
     * emits on subscription therefore only hides the clear buttons, because searching is still
     * false.
     */
    private void initViews(View root) {
        searchEdit = (EditText) root.findViewById(R.id.price_search_edit);
        clearIconButton = (ImageView) root.findViewById(R.id.clear_icon_btn);
        clearTextButton = (TextView) root.findViewById(R.id.clear_text_btn);
        shopNameView = (TextView) root.findViewById(R.id.price_shop_name);
        bindListeners();
        shopNameView.setText(ShopInfoManager.getInstance().getShopInfo().getShopName());
        addContentFragment();
    }

    private void addContentFragment() {
        // Reuses a tagged fragment that is already present and returns early, so nothing is added
        // twice.
        PriceListContentFragment existing = (PriceListContentFragment) getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        if (existing != null) {
            contentFragment = existing;
            return;
        }
        contentFragment = new PriceListContentFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.content_container, contentFragment, CONTENT_TAG);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction possibly not surviving a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing until a content fragment exists. Otherwise, in one transaction, it removes the
     * content and search-result fragments and adds a fresh content fragment under the same tag.
     */
    private void resetSearch() {
        if (contentFragment != null) {
            clearIconButton.setVisibility(View.GONE);
            clearTextButton.setVisibility(View.GONE);
            // Clearing the text fires the text-change filter synchronously. If searching is still
            // true at that point, the filter commits its own show/hide transaction before the flag
            // is reset below.
            searchEdit.getEditableText().clear();
            searching = false;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(contentFragment);
            contentFragment = null;
            if (searchResultFragment != null) {
                transaction.remove(searchResultFragment);
                searchResultFragment = null;
            }
            contentFragment = new PriceListContentFragment();
            transaction.add(R.id.content_container, contentFragment, CONTENT_TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    private void bindListeners() {
        clearIconButton.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        // Each tap on the search box logs a module click for this page with the same poi_id and
        // userid map used on resume.
        clickDisposable = RxView.clicks(searchEdit).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                Map<String, Object> map = new HashMap<>();
                map.put("poi_id", ShopInfoManager.getInstance().getShopInfo().getStatus());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", UserManager.getInstance().getUserInfo().getUserAccountId());
                map.put("custom", jsonObject);
                Statistics.getChannel("cbg").writeModelClick(pageId, "b_ujbbqz5a", map, "c_xwlrgj29");
            }
        });
        // Every text change passes through the filter first. Only text that is non-blank after
        // trimming reaches the subscriber.
        searchDisposable = RxTextView.textChanges(searchEdit)
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) {
                        // Whitespace counts as blank, so "  " hides the clear buttons and, in
                        // search mode, brings the content fragment back exactly as an empty box
                        // does.
                        boolean enable = charSequence.toString().trim().length() > 0;
                        if (!enable) {
                            clearIconButton.setVisibility(View.GONE);
                            clearTextButton.setVisibility(View.GONE);
                            if (searching) {
                                searching = false;
                                getChildFragmentManager().beginTransaction().show(contentFragment).hide(searchResultFragment).commitAllowingStateLoss();
                            }
                        }
                        return enable;
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Only the first non-blank text after leaving search mode switches
                        // fragments. The result fragment is created lazily on the first search and
                        // afterwards only shown or hidden, never re-added.
                        if (!searching) {
                            searching = true;
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            if (searchResultFragment == null) {
                                createSearchResultFragment();
                                transaction.add(R.id.content_container, searchResultFragment).hide(contentFragment);
                            } else {
                                transaction.show(searchResultFragment).hide(contentFragment);
                            }
                            transaction.commitAllowingStateLoss();
                        }
                        // The keyword is written on every non-blank change, so typing "ab" writes
                        // "a" and then "ab". When the whiteboard is null the write is skipped, but
                        // the clear buttons still appear.
                        final AgentDataHub whiteBoard = searchResultFragment.getWhiteBoard();
                        if (whiteBoard != null) {
                            whiteBoard.putString("priceHomeSearchKeyword", charSequence.toString());
                        }
                        clearIconButton.setVisibility(View.VISIBLE);
                        clearTextButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void createSearchResultFragment() {
        searchResultFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        // The result fragment receives a left margin of the dp_50 dimension as a Rect, plus the
        // needstableid flag, through its arguments before it is added.
        bundle.putParcelable("pagecontaineroutermargin", new Rect(getResources().getDimensionPixelSize(R.dimen.dp_50), 0, 0, 0));
        bundle.putBoolean("needstableid", true);
        searchResultFragment.setArguments(bundle);
    }

    private void exitSearch() {
        clearIconButton.setVisibility(View.GONE);
        clearTextButton.setVisibility(View.GONE);
        // Clearing the text runs the filter synchronously. With searching still true, that filter
        // already shows the content fragment and clears the flag, so the transaction below repeats
        // the same show/hide.
        searchEdit.getEditableText().clear();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(contentFragment).hide(searchResultFragment);
        transaction.commitAllowingStateLoss();
        searching = false;
    }

    private class ShopChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the shop info at receive time; if it is null, the broadcast leaves both the
            // header and the children unchanged.
            ShopInfo shopInfo = ShopInfoManager.getInstance().getShopInfo();
            if (shopInfo != null) {
                shopNameView.setText(shopInfo.getShopName());
                // Replaces the content fragment with a new instance, drops any search-result
                // fragment, and clears the search box.
                resetSearch();
            }
        }
    }
}
