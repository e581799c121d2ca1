/*
 * Builds a vertical layout at construction, with the header slot above the list, and a default
 * smooth-offset linear layout manager. onCreateView decides what becomes the content (custom
 * content, or the list layout) and lets the base class build the root around it. Only after that
 * do the page handler, scroll handler and bottom cover receive the root and the list; onDestroy
 * detaches all three. Most API calls just forward to one of these helpers. The refresh state moves
 * through the pull-to-refresh part and the page handler together: a pull starts it, and
 * setRefreshCompleted ends it.
 */
package com.dianping.shield.component.widgets.container;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.shield.component.R;
import com.dianping.shield.feature.ScrollOffsetProvider;
import com.dianping.agentsdk.pagecontainer.ScrollListenerHost;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianping.agentsdk.feature.SetBottomFunction;
import com.dianping.agentsdk.pagecontainer.AutoOffsetHolder;
import com.dianping.agentsdk.sectionrecycler.layoutmanager.LinearLayoutManagerWithSmoothOffset;
import com.dianping.shield.component.touch.TouchInterceptor;
import com.dianping.shield.component.utils.PageContainerThemeManager;
import com.dianping.shield.component.utils.PageContainerThemePackage;
import com.dianping.shield.component.widgets.PageContainerRecyclerView;
import com.dianping.shield.component.widgets.ScDampingEmptyHeaderView;
import com.dianping.shield.component.widgets.container.cover.BottomCoverContainer;
import com.dianping.shield.component.widgets.container.cover.PageContainerHandler;
import com.dianping.shield.component.widgets.container.cover.RecyclerScrollHandler;
import com.dianping.shield.feature.FloatCoverFunction;
import com.dianping.voyager.widgets.container.GCPullToRefreshBase;
import com.dianping.voyager.widgets.container.LoadErrorEmptyView;

/**
 * The Shield page container: the agents' list (a PageContainerRecyclerView) under a refresh
 * header slot, inside the base layout's loading/error/empty switch, with a bottom view and float
 * covers. The page handler wires the list's listeners, the scroll handler its scrolling and the
 * pull-to-refresh part turns a pull past the refresh height into a refresh.
 */
public class CommonPageContainer extends PageContainerBase implements PageContainerApi, PageRecyclerHost,
        SetBottomFunction, FloatCoverFunction, AutoOffsetHolder, ScrollListenerHost, ScrollOffsetProvider {

    /**
     * setMode produces only two of these values, DISABLED and PULL_DOWN_TO_REFRESH;
     * setPullToRefreshMode accepts any of them.
     */
    public enum PullToRefreshMode {
        PULL_DOWN, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, DISABLED, DISABLED_NUM_CHANGE
    }

    /**
     * Only stored and returned; nothing in this class branches on it.
     */
    public enum CommonPageContainerType {
        NORMAL, PULL_TO_X
    }

    /**
     * The page's callback runs after the container has already marked itself refreshing.
     */
    public interface RefreshCallback {
        void onRefresh(View refreshTarget);
    }

    /**
     * Kept in step with the list and the page handler by setLayoutManager; assigning the field
     * directly updates neither of them.
     */
    public RecyclerView.LayoutManager layoutManager;

    private final PageContainerRecyclerView recyclerView;
    private final LinearLayout listLayout;
    /**
     * Holds at most one view, because addHeaderView and setCustomHeaderView both clear it before
     * adding.
     */
    private final FrameLayout headerSlot;
    private final PageContainerHandler pageHandler;
    private final RecyclerScrollHandler scrollHandler;
    private final BottomCoverContainer bottomCover;
    private final PullToRefreshPart pullToRefreshPart;
    private final PageContainerThemePackage themePackage;
    private CommonPageContainerType containerType = CommonPageContainerType.NORMAL;
    private RefreshCallback refreshCallback;
    /**
     * Read only in onCreateView, so setting it after the view is built changes nothing.
     */
    private View customContentView;
    /**
     * Read only in onCreateView, like the custom content view.
     */
    private ViewGroup agentParent;

    public CommonPageContainer(Context context) {
        super(context);
        // The theme is made once, here, so a theme creator set later does not affect this
        // container.
        themePackage = PageContainerThemeManager.INSTANCE.getPageContainerThemeGenerater().createTheme();
        recyclerView = new PageContainerRecyclerView(context);
        headerSlot = new FrameLayout(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.addView(headerSlot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1: the list takes whatever height the header slot leaves.
        listLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pageHandler = new PageContainerHandler(context);
        scrollHandler = new RecyclerScrollHandler(context);
        bottomCover = new BottomCoverContainer(context);
        // setLayoutManager uses pageHandler, so this call has to come after the handler is
        // created.
        setLayoutManager(new LinearLayoutManagerWithSmoothOffset(context));
        pullToRefreshPart = new PullToRefreshPart(this);
        // A refresh triggered by a pull first puts the part into its refreshing state and marks
        // the page handler refreshing, then hands over to the page's callback, which may be unset.
        pullToRefreshPart.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh(View refreshTarget) {
                pullToRefreshPart.startRefreshing();
                setRefreshing(true);
                if (refreshCallback != null) {
                    refreshCallback.onRefresh(refreshTarget);
                }
            }
        });
    }

    /**
     * The page's look, made by the theme creator given to PageContainerThemeManager.init.
     */
    public PageContainerThemePackage getThemePackage() {
        return themePackage;
    }

    public Context getHostContext() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // With an agent parent, the list layout moves into it. It is first detached from any
        // earlier parent, because a view can have only one parent.
        if (agentParent != null) {
            if (listLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) listLayout.getParent()).removeView(listLayout);
            }
            agentParent.addView(listLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A ViewGroup becomes the content directly; any other view is first wrapped in a new
        // FrameLayout, after leaving its old parent.
        if (customContentView instanceof ViewGroup) {
            setContentView((ViewGroup) customContentView);
        } else if (customContentView != null) {
            FrameLayout wrapper = new FrameLayout(getContext());
            if (customContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customContentView.getParent()).removeView(customContentView);
            }
            wrapper.addView(customContentView);
            setContentView(wrapper);
        } else {
            // With no custom content, the list layout itself is the content.
            setContentView(listLayout);
        }
        // The base builds the root around the chosen content; the helpers receive the root and the
        // list only after this.
        View root = super.onCreateView(inflater, container, bundle);
        pageHandler.setCoverView(root);
        pageHandler.setContainer(recyclerView);
        scrollHandler.setContainer(recyclerView);
        bottomCover.setCoverView(root);
        // The bottom cover takes the root both as its cover view and as its container.
        bottomCover.setContainer((ViewGroup) root);
        return root;
    }

    @Override
    public void onDestroy() {
        // Each helper is detached in turn.
        pageHandler.onDetached();
        scrollHandler.onDetached();
        bottomCover.onDetached();
    }

    @Override
    public PageContainerRecyclerView getAgentContainerView() {
        return recyclerView;
    }

    public ViewGroup getPageRootLayout() {
        return (ViewGroup) rootView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The page handler and the list receive the same manager.
        pageHandler.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The page's content becomes this view; the agents' list goes into the view given to
     * setAgentContainerView.
     */
    public void setCustomContentView(View customContentView) {
        this.customContentView = customContentView;
    }

    public void setAgentContainerView(ViewGroup agentParent) {
        this.agentParent = agentParent;
    }

    public void setContainerType(CommonPageContainerType containerType) {
        this.containerType = containerType;
    }

    public CommonPageContainerType getContainerType() {
        return containerType;
    }

    /**
     * A custom header takes the refresh header's place above the list.
     */
    public void setCustomHeaderView(View headerView) {
        // Replaces whatever the slot holds, including a refresh header added before.
        headerSlot.removeAllViews();
        headerSlot.addView(headerView);
    }

    public void setMode(GCPullToRefreshBase.Mode mode) {
        // Every mode other than DISABLED becomes pull-down-to-refresh.
        setPullToRefreshMode(mode == GCPullToRefreshBase.Mode.DISABLED ? PullToRefreshMode.DISABLED : PullToRefreshMode.PULL_DOWN_TO_REFRESH);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public View getRefreshTarget() {
        // The list itself, not the list layout or the root.
        return recyclerView;
    }

    public void setContentOffsetListener(ScDampingEmptyHeaderView.ContentOffsetListener listener) {
        // Takes the same path as setPullOffsetListener.
        pageHandler.setPullOffsetListener(listener);
    }

    public boolean isDragging() {
        return recyclerView.isDragging();
    }

    /**
     * After a pull is let go, the content settles this far below the top.
     */
    public void setSpringBackOffset(int offset) {
        // Forwards to setHeaderOffset.
        setHeaderOffset(offset);
    }

    /**
     * Ends a refresh: the refresh header closes.
     */
    public void setRefreshCompleted(boolean completed) {
        // false does nothing. true ends the refresh in the pull-to-refresh part first, then clears
        // the handler's refreshing flag.
        if (completed) {
            pullToRefreshPart.stopRefreshing();
            setRefreshing(false);
        }
    }

    public void showLoadError() {
        showError();
    }

    public void showContent() {
        showSuccess();
    }

    public void setOnLoadRetryListener(LoadErrorEmptyView.OnLoadRetryListener listener) {
        setRetryListener(listener);
    }

    public void setPageBackgroundColor(int color) {
        pageHandler.setBackgroundColor(color);
    }

    @Override
    public void setRecyclerScrollListener(PageContainerRecyclerView.RecyclerScrollListener scrollListener) {
        pageHandler.setRecyclerScrollListener(scrollListener);
    }

    @Override
    public void setPullStateListener(PageContainerRecyclerView.PullStateListener pullStateListener) {
        pageHandler.setPullStateListener(pullStateListener);
    }

    @Override
    public void setRecyclerItemListener(PageContainerRecyclerView.RecyclerItemListener itemListener) {
        pageHandler.setRecyclerItemListener(itemListener);
    }

    @Override
    public void setPullOffsetListener(ScDampingEmptyHeaderView.ContentOffsetListener contentOffsetListener) {
        pageHandler.setPullOffsetListener(contentOffsetListener);
    }

    @Override
    public void setDampingStateListener(ScDampingEmptyHeaderView.DampingStateListener dampingStateListener) {
        pageHandler.setDampingStateListener(dampingStateListener);
    }

    @Override
    public void setPullToRefreshMode(PullToRefreshMode pullToRefreshMode) {
        pageHandler.setPullToRefreshMode(pullToRefreshMode);
        // Both the page handler and the refresh part keep the mode; the getter reads it back from
        // the handler.
        pullToRefreshPart.setPullToRefreshMode(pullToRefreshMode);
    }

    public PullToRefreshMode getPullToRefreshMode() {
        return pageHandler.getPullToRefreshMode();
    }

    @Override
    public void setContentOffset(int contentOffset) {
        pageHandler.setContentOffset(contentOffset);
    }

    @Override
    public void setHeaderOffset(int offset) {
        pageHandler.setHeaderOffset(offset);
    }

    /**
     * The refresh header goes into the slot above the list.
     */
    @Override
    public void addHeaderView(View headerView) {
        // A header that already sits in the slot is left in place; the handler is told either way.
        if (headerView.getParent() != headerSlot) {
            headerSlot.removeAllViews();
            headerSlot.addView(headerView);
        }
        pageHandler.addHeaderView(headerView);
    }

    @Override
    public void setPaddingTop(int paddingTop) {
        pageHandler.setPaddingTop(paddingTop);
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        pageHandler.setRefreshing(isRefresh);
    }

    @Override
    public boolean isHeaderExpanded() {
        return pageHandler.isHeaderExpanded();
    }

    @Override
    public void setFooterOffset(int offset) {
        pageHandler.setFooterOffset(offset);
    }

    @Override
    public void addItemDecoration2(RecyclerView.ItemDecoration itemDecoration) {
        scrollHandler.addItemDecoration(itemDecoration);
    }

    @Override
    public void addOnScrollListener2(RecyclerView.OnScrollListener listener) {
        scrollHandler.addOnScrollListener(listener);
    }

    @Override
    public void removeOnScrollListener2(RecyclerView.OnScrollListener listener) {
        scrollHandler.removeOnScrollListener(listener);
    }

    @Override
    public int getFirstVisiblePosition() {
        return scrollHandler.findFirstVisibleItemPosition();
    }

    @Override
    public void scrollToPosition2(int position) {
        scrollHandler.scrollToPosition(position);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // The listener goes to the scroll handler rather than being set on any view here.
        scrollHandler.setTouchListener(onTouchListener);
    }

    @Override
    public void setTouchEventListener(TouchInterceptor eventListener) {
        // Passed on as an added interceptor, not as a replacement.
        scrollHandler.addTouchInterceptor(eventListener);
    }

    @Override
    public void setTopOffset(int topOffset) {
        // setTopOffset and setAutoOffset set the same value on the page handler.
        setAutoOffset(topOffset);
    }

    @Override
    public void setScrollEnabled(boolean enable) {
        // Goes straight to the list, bypassing the handlers.
        recyclerView.setScrollEnabled(enable);
    }

    @Override
    public void setLayoutFlags(int flags) {
        // The flags reach the scroll handler as descendant focusability.
        scrollHandler.setDescendantFocusability(flags);
    }

    @Override
    public int getScrollOffset() {
        return scrollHandler.getScrolledDistance();
    }

    @Override
    public boolean setBottomView(View view) {
        return bottomCover.setBottomView(view);
    }

    @Override
    public void addFloatCoverView(View view, RelativeLayout.LayoutParams params) {
        bottomCover.addFloatCoverView(view, params);
    }

    @Override
    public void removeFloatCoverView(View view) {
        bottomCover.removeFloatCoverView(view);
    }

    @Override
    public void setAutoOffset(int offset) {
        pageHandler.setAutoOffset(offset);
    }

    @Override
    public int getAutoOffset() {
        return pageHandler.getAutoOffset();
    }

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        // Added to the list directly, unlike addOnScrollListener2, which goes through the scroll
        // handler.
        recyclerView.addOnScrollListener(listener);
    }

    @Override
    public int getScrollY() {
        // Returns the scroll handler's scrolled distance, the same value as getScrollOffset.
        return getScrollOffset();
    }

    /**
     * The horizontal margins of the page's list.
     */
    public PageLayout getPageLayout() {
        // A new helper on each call; it keeps no state and writes straight to the list layout's
        // params.
        return new PageLayout();
    }

    public class PageLayout {
        public void setLeftMargin(int margin) {
            ((ViewGroup.MarginLayoutParams) listLayout.getLayoutParams()).leftMargin = AgentUtils.dip2px(getContext(), margin);
            listLayout.requestLayout();
        }

        public void setRightMargin(int margin) {
            ((ViewGroup.MarginLayoutParams) listLayout.getLayoutParams()).rightMargin = AgentUtils.dip2px(getContext(), margin);
            listLayout.requestLayout();
        }
    }

    /**
     * Behind the whole page, loading and error views included.
     */
    public void addPageBackgroundView(View view, FrameLayout.LayoutParams params) {
        ((ViewGroup) rootView).addView(view, 0, params);
    }

    /**
     * Over the whole page.
     */
    public void addPageMaskView(View view, FrameLayout.LayoutParams params) {
        ((ViewGroup) rootView).addView(view, params);
    }

    /**
     * Behind the list; with touchThrough the list keeps taking the touches.
     */
    public void addBackgroundView(View view, FrameLayout.LayoutParams params, boolean touchThrough) {
        ((ViewGroup) rootView.findViewById(R.id.content_layout)).addView(view, 0, new RelativeLayout.LayoutParams(params.width, params.height));
        // Only width and height are taken from params, and index 0 puts the view behind the list.
        // A clickable view consumes the touches that reach it; with touchThrough it stays
        // unclickable, so they pass on.
        view.setClickable(!touchThrough);
    }

    /**
     * Over the list; with touchThrough the touches go on to the list.
     */
    public void addMaskView(View view, FrameLayout.LayoutParams params, boolean touchThrough) {
        ((ViewGroup) rootView.findViewById(R.id.content_layout)).addView(view, new RelativeLayout.LayoutParams(params.width, params.height));
        // Added last, so it is drawn above the list; as with the background view, only width and
        // height survive from params.
        view.setClickable(!touchThrough);
    }
}
