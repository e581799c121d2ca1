/*
 * Hosts one dynamic module in an agent page: it fetches the module's JS group, runs the main
 * script in a PMHostWrapper, and renders the module info JSON given to painting as sections,
 * cells, a hover view and a pop view. painting builds a computing PicassoModuleStruct, reuses
 * clones of matching items from the current one, and computes changed view items asynchronously as
 * Picasso inputs and VC inputs, each in a first and an optional second step. When both completion
 * flags are true, updateViewAfterCompute promotes the computing struct and refreshes the cell. The
 * inner PicassoViewCell answers layout, divider, hover, link, loading and exposure queries from
 * that current state.
 */
package com.dianping.picassomodule;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dianping.agentsdk.feature.SetBottomFunction;
import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.framework.CellStatus;
import com.dianping.agentsdk.framework.DividerInfo;
import com.dianping.agentsdk.framework.DividerProvider;
import com.dianping.agentsdk.framework.ItemClickInterface;
import com.dianping.agentsdk.framework.LinkType;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.agentsdk.manager.SectionRecyclerCellManager;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerFeature;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.picasso.PicassoInput;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.cache.PicassoJSCacheManager;
import com.dianping.picasso.cache.PicassoJSModel;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picasso.rx.PicassoSubscription;
import com.dianping.picassocontroller.PicassoJsRegistry;
import com.dianping.picassocontroller.tools.DebugReporter;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.items.PicassoModuleGridCellItem;
import com.dianping.picassomodule.items.PicassoModuleHoverBottomCellItem;
import com.dianping.picassomodule.items.PicassoModuleHoverTopCellItem;
import com.dianping.picassomodule.items.PicassoModuleHoverViewItem;
import com.dianping.picassomodule.items.PicassoModuleNormalCellItem;
import com.dianping.picassomodule.items.PicassoModulePagerCellItem;
import com.dianping.picassomodule.items.PicassoModulePopViewItem;
import com.dianping.picassomodule.items.PicassoModuleScrollCellItem;
import com.dianping.picassomodule.items.PicassoModuleSectionItem;
import com.dianping.picassomodule.items.PicassoModuleStruct;
import com.dianping.picassomodule.items.PicassoModuleTabCellItem;
import com.dianping.picassomodule.items.PicassoModuleWaterFallCellItem;
import com.dianping.picassomodule.items.PicassoModuleWaterFallSectionItem;
import com.dianping.picassomodule.objects.HoverInfo;
import com.dianping.picassomodule.objects.PicassoDebugData;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.PicassoAgentProvider;
import com.dianping.picassomodule.protocols.PicassoModuleCellItemInterface;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMHostWrapper;
import com.dianping.picassomodule.utils.PMPerformanceMonitor;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.utils.PicassoModuleDebug;
import com.dianping.picassomodule.widget.PMBaseMarginView;
import com.dianping.picassomodule.widget.PMDialog;
import com.dianping.picassomodule.widget.PMEmptyView;
import com.dianping.picassomodule.widget.PMGridView;
import com.dianping.picassomodule.widget.PMHoverBottomView;
import com.dianping.picassomodule.widget.PMHoverTopView;
import com.dianping.picassomodule.widget.PMNormalView;
import com.dianping.picassomodule.widget.PMPagerView;
import com.dianping.picassomodule.widget.PMScrollView;
import com.dianping.picassomodule.widget.PMTabView;
import com.dianping.picassomodule.widget.PMWaterFallView;
import com.dianping.picassomodule.widget.PMWrapperPicassoView;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.entity.AnchorCell;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.node.adapter.hotzone.HotZone;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.feature.BottomViewFeature;
import com.dianping.shield.feature.ExposeFeature;
import com.dianping.shield.feature.GridFeature;
import com.dianping.shield.feature.HeaderFooterFeature;
import com.dianping.shield.feature.HoverAnchorListener;
import com.dianping.shield.feature.LinkFeature;
import com.dianping.shield.feature.LoadingFeature;
import com.dianping.shield.feature.ScrollStateFeature;
import com.dianping.shield.feature.StaggeredGridFeature;
import com.dianping.shield.feature.TopPositionInterface;
import com.dianping.shield.manager.ReuseIdentifierCellManager;
import com.dianping.shield.viewcell.CellAdapterBase;
import com.dianping.shield.layoutmanager.TopLinearLayoutManager;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The RequestCallback methods further down only forward request and JS fetch events to
 * mPerformanceMonitor, so they rely on onCreate having created the monitor before the host starts
 * reporting.
 */
public class PicassoAgent extends HoloAgent implements PMPerformanceMonitor.RequestCallback {


    /**
     * Listens for the "refresh" key on the whiteboard; kept so onDestroy can unsubscribe and null
     * it.
     */
    private Subscription mRefreshSubscription;

    /**
     * Created lazily by getSectionCellInterface and then reused, so the framework always sees the
     * same cell adapter for this agent.
     */
    private PicassoViewCell mViewCell;

    /**
     * One subscription per kind (Picasso view or VC view) and per step (first or second). painting
     * unsubscribes all four before it starts, so an Rx callback from an earlier painting no longer
     * writes into item data or flips the shared completion flags.
     */
    private PicassoSubscription mSubscribeComputingPicassoModelsFirst;
    private PicassoSubscription mSubscribeComputingPicassoModelsSecond;
    private PicassoSubscription mSubscribeComputingVCModelsFirst;
    private PicassoSubscription mSubscribeComputingVCModelsSecond;

    /**
     * mCurrentModuleStruct is the struct last published and the source for diffing and clone
     * reuse; mComputingModuleStruct is the one being built while computation runs and is null once
     * it has been promoted or when painting takes the empty/loading/failed path.
     */
    private PicassoModuleStruct mCurrentModuleStruct;
    private PicassoModuleStruct mComputingModuleStruct;
    /**
     * Cached copy of the current struct's section list read by the view cell; set to null on the
     * empty, loading and failed path so the cell reports zero sections.
     */
    private List<PicassoModuleSectionItem> mSectionItemList;

    /**
     * Both statuses start UNKNOWN and change only in painting or updateViewAfterCompute; the
     * cell's loadingStatus and loadingMoreStatus return them directly.
     */
    private CellStatus.LoadingStatus mLoadingStatus = CellStatus.LoadingStatus.UNKNOWN;
    private CellStatus.LoadingMoreStatus mLoadingMoreStatus = CellStatus.LoadingMoreStatus.UNKNOWN;

    /**
     * Holds the id returned by fetchJs so onDestroy can cancel the request; it is overwritten by
     * every refetch and not cleared when the fetch finishes.
     */
    private String picassoJsFetchId = null;

    /**
     * Read from each painting's module info; when false, onAppear and onDisappear in the view cell
     * do not notify the host.
     */
    private boolean enableOnScreenNotice = false;

    /**
     * Both names come from setupPicassoEnvironment: for a module key "a/b/card.js&x=1" the group
     * becomes "a/b/card.js" and the JS name "card". They stay null when the key is empty.
     */
    private String mGroupName;//js group name
    private String mJsName;//js file name

    /**
     * Derived from the host name in setupPicassoEnvironment and handed to every new PMHostWrapper
     * through setPMModuleName.
     */
    private String moduleKey;

    /**
     * Only assigned when PicassoManager reports a debuggable build; released in onDestroy.
     */
    private Subscription mDebugSubscription;

    /**
     * Six reuse-identifier maps (cell, header, footer, each with a cell-type map) fetched from the
     * host cell manager by host name in onCreate, or freshly created when the manager is neither
     * supported type. Each new PicassoModuleStruct receives the same six maps, so identifiers
     * saved in one painting are visible to the next.
     */
    private Map<String, Integer> mapCellReuseIdentifier;
    private Map<String, Integer> mapCellReuseIdentifierCellType;
    private Map<String, Integer> mapHeaderReuseIdentifier;
    private Map<String, Integer> mapHeaderReuseIdentifierCellType;
    private Map<String, Integer> mapFooterReuseIdentifier;
    private Map<String, Integer> mapFooterReuseIdentifierCellType;

    /**
     * Null until onCreate gets past the bundled-script check; the refresh observer uses this null
     * check to decide whether refetching the JS makes sense.
     */
    private PMPerformanceMonitor mPerformanceMonitor;

    /**
     * Names of inputs whose computation failed during the current painting. It is cleared when a
     * painting with sections starts and read by updateViewAfterCompute to report paintingFail or
     * paintingSuccess.
     */
    private Set<String> mPaintingErrorSet = new HashSet<>();

    /**
     * True between onResume and onPause. It gates debug-driven reloads and decides whether a
     * freshly created host gets an immediate onPageAppear.
     */
    private boolean isAgentActive = false;

    /**
     * Cell margins read from the container theme in onCreate; public so other classes can read
     * them.
     */
    public int leftCellMargin = 0;
    public int rightCellMargin = 0;

    /**
     * Row index used for headers in header clicks and for both header and footer exposure
     * callbacks; footer clicks use -2 instead.
     */
    private static final int HEADER_FOOTER_ROW_INDEX = -1;
    private static final float DEFAULT_HEADER_HEIGHT = -1.0f;
    private static final float DEFAULT_FOOTER_HEIGHT = -1.0f;
    /**
     * Sentinel returned by getHeaderFooterHeight when neither the section nor the module defines
     * the key, and by the section header/footer height getters when the stored value is NaN or
     * negative.
     */
    private static final float NO_EXIST_FOOTER_HEADER_HEIGHT = -1.0f;
    /**
     * Public flag reset to false in onDestroy along with hiding the hover wrapper view.
     */
    public boolean hasHoverView = false;

    /**
     * Only forwards to HoloAgent; all setup happens in onCreate, which must run before painting
     * because it fills the reuse maps and the performance monitor.
     */
    public PicassoAgent(Fragment fragment, AgentBridge bridge, AgentPageConfig pageConfig) {
        super(fragment, bridge, pageConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the whiteboard, host cell manager and theme used below are
        // available.
        super.onCreate(savedInstanceState);

        leftCellMargin = getContainerThemePackage().getCellLeftMargin();
        rightCellMargin = getContainerThemePackage().getCellRightMargin();

        // Only Boolean values pass the filter and only true acts: with a host it asks the host to
        // refresh, without a host but with a monitor it refetches the JS. A false value, or a
        // refresh before onCreate passed the bundle check, does nothing.
        mRefreshSubscription = getWhiteBoard().observe("refresh").filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return o instanceof Boolean;
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if ((Boolean) o) {
                    if (host != null) {
                        host.onRefresh();
                    } else if (mPerformanceMonitor != null) {
                        queryJSContent();
                    }
                }
            }
        });

        // SectionRecyclerCellManager is tested before ReuseIdentifierCellManager; whichever
        // matches first supplies all six maps, keyed by this agent's host name.
        if (getHostCellManager() instanceof SectionRecyclerCellManager) {
            SectionRecyclerCellManager sectionRecyclerCellManager = (SectionRecyclerCellManager) getHostCellManager();
            mapCellReuseIdentifier = sectionRecyclerCellManager.getCellReuseIdentifierMap(getHostName());
            mapHeaderReuseIdentifier = sectionRecyclerCellManager.getHeaderReuseIdentifierMap(getHostName());
            mapFooterReuseIdentifier = sectionRecyclerCellManager.getFooterReuseIdentifierMap(getHostName());
            mapCellReuseIdentifierCellType = sectionRecyclerCellManager.getCellReuseIdentifierCellTypeMap(getHostName());
            mapHeaderReuseIdentifierCellType = sectionRecyclerCellManager.getHeaderReuseIdentifierCellTypeMap(getHostName());
            mapFooterReuseIdentifierCellType = sectionRecyclerCellManager.getFooterReuseIdentifierCellTypeMap(getHostName());
        } else if (getHostCellManager() instanceof ReuseIdentifierCellManager) {
            ReuseIdentifierCellManager reuseIdentifierCellManager = (ReuseIdentifierCellManager) getHostCellManager();
            mapCellReuseIdentifier = reuseIdentifierCellManager.getCellReuseIdentifierMap(getHostName());
            mapHeaderReuseIdentifier = reuseIdentifierCellManager.getHeaderReuseIdentifierMap(getHostName());
            mapFooterReuseIdentifier = reuseIdentifierCellManager.getFooterReuseIdentifierMap(getHostName());
            mapCellReuseIdentifierCellType = reuseIdentifierCellManager.getCellReuseIdentifierCellTypeMap(getHostName());
            mapHeaderReuseIdentifierCellType = reuseIdentifierCellManager.getHeaderReuseIdentifierCellTypeMap(getHostName());
            mapFooterReuseIdentifierCellType = reuseIdentifierCellManager.getFooterReuseIdentifierCellTypeMap(getHostName());
        } else {
            mapCellReuseIdentifier = new HashMap<>();
            mapHeaderReuseIdentifier = new HashMap<>();
            mapFooterReuseIdentifier = new HashMap<>();
            mapCellReuseIdentifierCellType = new HashMap<>();
            mapHeaderReuseIdentifierCellType = new HashMap<>();
            mapFooterReuseIdentifierCellType = new HashMap<>();
        }

        // Loads the bundled PicassoModule script from assets. If it is empty, onCreate returns
        // here, so no environment is set up, no monitor exists, no JS is fetched, the tab anchor
        // listener is never built and picassoCompat keeps its default false.
        jsForPicassoModule = PicassoUtils.getFromAssets(getContext(), new String[]{"PicassoModule-bundle.js"});
        if (TextUtils.isEmpty(jsForPicassoModule)) return;
        // Registers the bundled script under the "@dp/picasso-module" name in the JS registry,
        // before any host is created from fetched JS.
        PicassoJsRegistry.register("@dp/picasso-module", jsForPicassoModule);

        // Must precede the monitor creation because the monitor is constructed with mJsName, which
        // this call fills in.
        setupPicassoEnvironment();

        mPerformanceMonitor = new PMPerformanceMonitor(getContext(), mJsName);
        mPerformanceMonitor.start();

        // Runs after the monitor exists because the fetch callbacks report success or failure to
        // it.
        queryJSContent();

        if (PicassoManager.isDebuggable()) {
            // In debuggable builds, pushed JS file changes are parsed into PicassoDebugData; both
            // this agent and the PicassoModuleDebug singleton receive the change only while the
            // agent is active.
            mDebugSubscription = DebugReporter.getInstance().getJsFileChangedObservable().subscribe(new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    PicassoDebugData debugData = PicassoDebugData.parseFromJson(jsonObject);
                    //如果当前界面不是活跃的，我们的模块模型不会刷新
                    if (isAgentActive) {
                        picassoJSFileChanged(debugData);
                        PicassoModuleDebug.getInstance().picassoJSFileChanged(debugData);
                    }
                }
            });
        }

        // Builds the listener object now; it is attached later, once an anchor tab has laid out
        // and the agent is resumed.
        initTabAnchorListener();
        // Read once; when true, every VC input created afterwards keeps its host (retainHost).
        picassoCompat = getWhiteBoard().getBoolean("picassoCompat");
    }

    /**
     * isAddListener stops the same listener being registered twice on the cell manager;
     * removeTabAnchorListener resets it.
     */
    private boolean isAddListener;
    private HoverAnchorListener listener;

    /**
     * Builds a HoverAnchorListener that delegates to hoverAnchorTab: target cells and the hot zone
     * (from 0 to the tab's hover offset) come from the tab. The listener is only registered while
     * hoverAnchorTab is non-null.
     */
    private void initTabAnchorListener() {

        listener = new HoverAnchorListener() {
            @Override
            public ArrayList<AnchorCell> targetCells() {
                return hoverAnchorTab.getTargetCells();
            }

            @Override
            public HotZone defineHotZone() {
                int offset = hoverAnchorTab.getHoverTabOffset();
                return new HotZone(0, offset);
            }

            @Override
            public void scrollReach(AnchorCell anchorCell, ScrollDirection direction) {
                // Reaching an anchor while scrolling up switches the tab with false; leaving one
                // while scrolling down (below) switches it with true. Other directions leave the
                // tab unchanged.
                if (ScrollDirection.UP == direction) {
                    if (hoverAnchorTab != null) {
                        hoverAnchorTab.changeTabByAnchor(anchorCell.section, anchorCell.row, false);
                    }
                }
            }

            @Override
            public void scrollOut(AnchorCell anchorCell, ScrollDirection direction) {
                if (ScrollDirection.DOWN == direction) {
                    if (hoverAnchorTab != null) {
                        hoverAnchorTab.changeTabByAnchor(anchorCell.section, anchorCell.row, true);
                    }
                }
            }
        };
        isAddListener = false;
    }

    /**
     * Registers only when an anchor tab is known, the host cell manager is a
     * SectionRecyclerCellManager, and the listener is not already registered. Called from onResume
     * and from an anchor tab's layout callback, so whichever happens last does the registering.
     */
    private void addTabAnchorListener() {
        if (hoverAnchorTab != null && getHostCellManager() instanceof SectionRecyclerCellManager && !isAddListener) {
            ((SectionRecyclerCellManager) getHostCellManager()).addHoverAnchorListener(this, listener);
            isAddListener = true;
        }
    }

    /**
     * Unregisters without checking isAddListener, then clears it so the next onResume or tab
     * layout can register again.
     */
    private void removeTabAnchorListener() {
        if (hoverAnchorTab != null && getHostCellManager() instanceof SectionRecyclerCellManager) {
            ((SectionRecyclerCellManager) getHostCellManager()).removeHoverAnchorListener(listener);
            isAddListener = false;
        }
    }

    /**
     * Marks the agent active before adding the listener and notifying the host, so a host created
     * later in this state also gets onPageAppear.
     */
    @Override
    public void onResume() {
        super.onResume();
        isAgentActive = true;
        addTabAnchorListener();
        onPageAppear();
    }

    /**
     * No-op until queryJSContent or a debug reload has created a host.
     */
    private void onPageAppear() {
        if (host != null) {
            host.onPageAppear();
        }
    }

    /**
     * Removes the listener and marks the agent inactive before super.onPause, and tells the host
     * the page disappeared.
     */
    @Override
    public void onPause() {
        removeTabAnchorListener();
        isAgentActive = false;
        if (host != null) {
            host.onPageDisappear();
        }
        super.onPause();
    }

    /**
     * Tear-down order: subscriptions added through addSubscription, the four compute
     * subscriptions, every VC input ever created, the refresh and debug subscriptions, the pending
     * JS fetch, the host, the hover view and the dialog, then the superclass.
     */
    @Override
    public void onDestroy() {

        for (Subscription s : mSubscriptionList) {
            s.unsubscribe();
        }

        if (mSubscribeComputingPicassoModelsFirst != null) mSubscribeComputingPicassoModelsFirst.unsubscribe();
        if (mSubscribeComputingPicassoModelsSecond != null) mSubscribeComputingPicassoModelsSecond.unsubscribe();
        if (mSubscribeComputingVCModelsFirst != null) mSubscribeComputingVCModelsFirst.unsubscribe();
        if (mSubscribeComputingVCModelsSecond != null) mSubscribeComputingVCModelsSecond.unsubscribe();

        // vcInputList accumulates every VC input built by createViewInputArrayForDiffViewItems
        // across all paintings; this is the only place they are destroyed.
        for (PicassoVCInput vcInput : vcInputList) {
            vcInput.destroy();
        }

        if (mRefreshSubscription != null) {
            mRefreshSubscription.unsubscribe();
            mRefreshSubscription = null;
        }

        if (mDebugSubscription != null) {
            mDebugSubscription.unsubscribe();
            mDebugSubscription = null;
        }

        // Cancels by the last fetch id; if that fetch already finished the cancel simply targets a
        // completed request id.
        if (picassoJsFetchId != null) {
            PicassoJSCacheManager.instance().cancelFetchedRequest(picassoJsFetchId);
        }

        if (host != null) {
            host.onDestroy();
            host = null;
        }

        // The hover wrapper view stays attached to the page root layout; it is only hidden here.
        hasHoverView = false;
        if (hoverWrapperPicassoView != null) {
            hoverWrapperPicassoView.setVisibility(View.GONE);
        }

        if (pmDialog != null) {
            pmDialog.destroy();
            pmDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Maps a short script name (file name without directories or extension) to its JS content,
     * filled from every fetched JS model.
     */
    private Map<String, String> mPicassoJsNameContentDic = new HashMap<>();

    /**
     * Keys are reduced to the part after the last "/" and before the first ".": "a/b/card.js"
     * becomes "card", "x.y.js" becomes "x". Later entries with the same short name overwrite
     * earlier ones and nothing is ever removed.
     */
    public void updatePicassoJsNameContentDic(Map<String, String> jsNameContentDic) {
        for (String jsName : jsNameContentDic.keySet()) {

            String[] components = jsName.split("/");
            String fileName = components[components.length - 1].split("\\.")[0];
            mPicassoJsNameContentDic.put(fileName, jsNameContentDic.get(jsName));
        }
    }

    /**
     * With an empty module key this returns early, leaving mGroupName and mJsName null for the
     * monitor and the fetch that follow.
     */
    private void setupPicassoEnvironment() {
        moduleKey = PMUtils.getModuleKeyByHostName(getHostName());
        if (TextUtils.isEmpty(moduleKey)) return;

        mGroupName = moduleKey;
        // Everything from the first "&" on is dropped from the group name, e.g. "g/m.js&v=2" gives
        // "g/m.js".
        if (mGroupName.contains("&")) {
            mGroupName = mGroupName.substring(0, mGroupName.indexOf("&"));
        }

        // The JS name is the last path component up to its first dot, e.g. "g/m.js" gives "m".
        String[] components = mGroupName.split("/");
        mJsName = components[components.length - 1].split("\\.")[0];
    }

    /**
     * The running module host; replaced on every successful fetch or matching debug reload and
     * destroyed in onDestroy.
     */
    private PMHostWrapper host = null;
    /**
     * Subscriptions registered through addSubscription, all unsubscribed in onDestroy.
     */
    private List<Subscription> mSubscriptionList = new ArrayList<Subscription>();
    private String jsForPicassoModule;

    /**
     * Fetches the module's JS group with CRITICAL cache type. On success it merges all scripts
     * into the name map, selects the main script by mJsName (or the debug override), destroys any
     * previous host and loads a new one; on failure it only logs and reports to the monitor.
     */
    private void queryJSContent() {
        picassoJsFetchId = PicassoJSCacheManager.instance().fetchJs(mGroupName, CacheType.CRITICAL, new PicassoJSCacheManager.FetchJSCallback() {
            @Override
            public void onFinished(String id, PicassoJSModel picassoJSModel) {
                // Merging first matters because input creation later looks up each view's script
                // by short name in the same map.
                updatePicassoJsNameContentDic(picassoJSModel.js);
                String jsContent = mPicassoJsNameContentDic.get(mJsName);
                mPerformanceMonitor.fetchModuleJsSuccess();

                if (PicassoManager.isDebuggable()) {
                    String debugJsContent = PicassoModuleDebug.getInstance().debugJsForName(mJsName);
                    if (!TextUtils.isEmpty(debugJsContent)) {
                        jsContent = debugJsContent;
                    }
                }

                // The old host is destroyed before the replacement is created, so only one host is
                // live at a time.
                if (host != null) {
                    host.onDestroy();
                }
                host = new PMHostWrapper(getContext(), PicassoAgent.this, jsContent);

                // The new host receives the fragment arguments and module key before onLoad, and
                // gets onPageAppear immediately only when the agent is already resumed.
                host.setPMExtraInfo(getArguments());
                host.setPMModuleName(moduleKey);
                host.onLoad();
                if (isAgentActive)
                    onPageAppear();
            }

            @Override
            public void onFailed(String id, String reason) {
                Log.i("picasso", "onFailed");
                mPerformanceMonitor.fetchModuleJsFail();
            }
        });
    }

    /**
     * The six callbacks below only forward events to the performance monitor, which must exist
     * before the host starts reporting.
     */
    @Override
    public void onRequestStart(String url) {
        mPerformanceMonitor.requestStart(url);
    }

    @Override
    public void onRequestSuccess(String url) {
        mPerformanceMonitor.requestSuccess(url);
    }

    @Override
    public void onRequestFail(String url) {
        mPerformanceMonitor.requestFail(url);
    }

    @Override
    public void onFetchJsStart() {
        mPerformanceMonitor.fetchJsStart();
    }

    @Override
    public void onFetchJsSuccess() {
        mPerformanceMonitor.fetchJsSuccess();
    }

    @Override
    public void onFetchJsFail() {
        mPerformanceMonitor.fetchJsFail();
    }

    /*
    {
        identifier:"xxx",
        method:"xxx"
        data:"xxx"
    }

    回调identifier指定的模块对应的viewController。
     */
    public void sendEvent(JSONObject eventObj) {
        // Returns when the identifier is missing or empty; otherwise the found item's VC input
        // receives the "method" string and the "data" object. Items without view item data or
        // without a VC input ignore the event.
        String identifier = eventObj.optString("identifier");
        if (TextUtils.isEmpty(identifier) || eventObj == null) {
            return;
        }
        PicassoModuleViewItemInterface viewItem = findPicassoViewItemByIdentifier(identifier);
        if (viewItem != null) {
            if (viewItem.getViewItemData() != null && viewItem.getViewItemData().vcInput != null) {
                viewItem.getViewItemData().vcInput.callController(eventObj.optString("method"), eventObj.optJSONObject("data"));
            }
        }
    }

    /*
    找到指定identifier的模块，如果没有找到，返回null。
     */
    private PicassoModuleViewItemInterface findPicassoViewItemByIdentifier(String identifier) {
        // Searches sections in list order, then the hover view, then the pop view; the first
        // non-null match wins, so a duplicated identifier resolves to the earliest section.
        PicassoModuleViewItemInterface viewItem = null;
        if (mCurrentModuleStruct != null) {
            if (mCurrentModuleStruct.sectionItemList != null) {
                for (PicassoModuleSectionItem sectionItem : mCurrentModuleStruct.sectionItemList) {
                    viewItem = sectionItem.findPicassoViewItemByIdentifier(identifier);
                    if (viewItem != null) {
                        break;
                    }
                }
            }
            if (viewItem == null && mCurrentModuleStruct.hoverViewItem != null) {
                viewItem = mCurrentModuleStruct.hoverViewItem.findPicassoViewItemByIdentifier(identifier);
            }
            if (viewItem == null && mCurrentModuleStruct.popViewItem != null) {
                viewItem = mCurrentModuleStruct.popViewItem.findPicassoViewItemByIdentifier(identifier);
            }
        }
        return viewItem;
    }

    /**
     * Entry point for new module info JSON. Empty, loading or failed info is published at once;
     * otherwise a computing struct is built, its changed view items are split by view type and
     * compute step, and each kind's first step is computed before its second. Every completion
     * calls updateViewAfterCompute, which publishes only when both kind flags are true.
     */
    public void painting(JSONObject moduleInfo) {

        // Cancelling all four pending computations keeps results from an earlier painting from
        // overwriting items or completion flags of this one.
        if (mSubscribeComputingPicassoModelsFirst != null) {
            mSubscribeComputingPicassoModelsFirst.unsubscribe();
        }
        if (mSubscribeComputingPicassoModelsSecond != null) {
            mSubscribeComputingPicassoModelsSecond.unsubscribe();
        }
        if (mSubscribeComputingVCModelsFirst != null) {
            mSubscribeComputingVCModelsFirst.unsubscribe();
        }
        if (mSubscribeComputingVCModelsSecond != null) {
            mSubscribeComputingVCModelsSecond.unsubscribe();
        }

        enableOnScreenNotice = moduleInfo.optBoolean("enableOnScreenNotice");

        // The struct is built with the shared reuse maps so view types stay stable across
        // paintings.
        PicassoModuleStruct pmStruct = new PicassoModuleStruct(mapCellReuseIdentifier, mapHeaderReuseIdentifier,
                mapFooterReuseIdentifier, mapCellReuseIdentifierCellType, mapHeaderReuseIdentifierCellType, mapFooterReuseIdentifierCellType);
        pmStruct.moduleInfo = moduleInfo;
        pmStruct.loadingStatus = PMUtils.changeLoadingStatus(moduleInfo.optInt("loadingStatus"));
        boolean isEmpty = moduleInfo.optBoolean("isEmpty");
        // The short path replaces the current struct directly, drops any computing struct and
        // section list, and sets EMPTY when isEmpty is true, otherwise the LOADING or FAILED
        // status; no view computation runs.
        if (isEmpty || pmStruct.loadingStatus == CellStatus.LoadingStatus.LOADING || pmStruct.loadingStatus == CellStatus.LoadingStatus.FAILED) {
            mCurrentModuleStruct = pmStruct;
            mComputingModuleStruct = null;
            mSectionItemList = null;
            if (isEmpty) {
                mLoadingStatus = CellStatus.LoadingStatus.EMPTY;
            } else {
                mLoadingStatus = pmStruct.loadingStatus;
            }
            updateAgentCell();
        } else {
            // On the first painting there is no previous struct, so the new one doubles as current
            // and diffing finds nothing to reuse.
            if (mCurrentModuleStruct == null) {
                mCurrentModuleStruct = pmStruct;
            }
            pmStruct.loadingMoreStatus = PMUtils.changeLoadingMoreStatus(moduleInfo.optInt("loadingMoreStatus"));

            mComputingModuleStruct = pmStruct;
            // Fills mComputingModuleStruct with sections, hover and pop items and returns the view
            // items whose content changed and need computing.
            List<PicassoModuleViewItemInterface> diffItems = setupComputingModuleStructAndGetDiffCellItems();
            // Painting timing and the error set only restart when there are sections to show.
            if (mComputingModuleStruct.sectionItemList != null && mComputingModuleStruct.sectionItemList.size() > 0) {
                mPerformanceMonitor.paintingStart();
                mPaintingErrorSet.clear();
            }
            // Changed items are split by view type (Picasso view vs VC view) and then by compute
            // step (First vs Second), giving four lists.
            List<PicassoModuleViewItemInterface> diffViewItemsForPicassoView = PMViewUtils.filterViewItemByViewType(diffItems, PMConstant.PicassoModuleViewType.PicassoView);
            List<PicassoModuleViewItemInterface> diffViewItemsForPicassoVCView = PMViewUtils.filterViewItemByViewType(diffItems, PMConstant.PicassoModuleViewType.PicassoVCView);
            final List<PicassoModuleViewItemInterface> diffViewItemsForPicassoViewFirst = PMViewUtils.filterViewItemByStep(diffViewItemsForPicassoView, PMConstant.VCViewComputeStep.First);
            final List<PicassoModuleViewItemInterface> diffViewItemsForPicassoViewSecond = PMViewUtils.filterViewItemByStep(diffViewItemsForPicassoView, PMConstant.VCViewComputeStep.Second);
            final List<PicassoModuleViewItemInterface> diffViewItemsForPicassoVCViewFirst = PMViewUtils.filterViewItemByStep(diffViewItemsForPicassoVCView, PMConstant.VCViewComputeStep.First);
            final List<PicassoModuleViewItemInterface> diffViewItemsForPicassoVCViewSecond = PMViewUtils.filterViewItemByStep(diffViewItemsForPicassoVCView, PMConstant.VCViewComputeStep.Second);

            // The full arrays are built only to test whether each kind has anything to compute;
            // building them also attaches this agent as the item listener.
            PicassoInput[] allInputsNeedCompute = createInputArrayForDiffViewItems(diffViewItemsForPicassoView);
            PicassoVCInput[] allVCInputsNeedCompute = createViewInputArrayForDiffViewItems(diffViewItemsForPicassoVCView);

            // A kind with nothing to compute is marked finished up front so it does not block
            // publication.
            if (allInputsNeedCompute == null || allInputsNeedCompute.length == 0) {
                setFinishComputeInput(true);
            }
            if (allVCInputsNeedCompute == null || allVCInputsNeedCompute.length == 0) {
                setFinishComputeViewInput(true);
            }

            // First-step Picasso inputs are built in the same order as
            // diffViewItemsForPicassoViewFirst, which the onNext loop relies on to pair result
            // index i with item i.
            final PicassoInput[] inputNeedAttachFirst = createInputArrayForDiffViewItems(diffViewItemsForPicassoViewFirst);
            if (inputNeedAttachFirst != null && inputNeedAttachFirst.length != 0) {
                setFinishComputeInput(false);
                // Example: one First and one Second Picasso item and no VC items. The VC flag is
                // already true; this sets the input flag false, onNext sees a non-empty second
                // list so leaves it false, starts the second step and calls
                // updateViewAfterCompute, which returns early until the second step sets the flag
                // true.
                mSubscribeComputingPicassoModelsFirst = PicassoInput.computePicassoInputList(getContext(), inputNeedAttachFirst).subscribe(new PicassoSubscriber<List<PicassoInput>>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error the Picasso-view kind is treated as finished so the painting
                        // can still publish, and inputs without a successful compute are recorded
                        // as failures.
                        throwable.printStackTrace();
                        setFinishComputeInput(true);
                        extractPaintingErrors(inputNeedAttachFirst, null);
                        updateViewAfterCompute();
                    }

                    @Override
                    public void onNext(List<PicassoInput> picassoInputs) {
                        Log.i("picassomodule", "pmlog---picassoInputs count:" + picassoInputs.size());

                        // With no second-step items this result finishes the kind; otherwise the
                        // flag stays false until computeInputSecond delivers.
                        if (diffViewItemsForPicassoViewSecond == null || diffViewItemsForPicassoViewSecond.size() == 0) {
                            setFinishComputeInput(true);
                        }

                        // Results are matched to items by index, and any per-item
                        // computeViewInputListener is told the input succeeded.
                        for (int index = 0; index < picassoInputs.size(); index++) {
                            diffViewItemsForPicassoViewFirst.get(index).setPicassoInput(picassoInputs.get(index));

                            if (diffViewItemsForPicassoViewFirst.get(index).getViewItemData().computeViewInputListener != null) {
                                diffViewItemsForPicassoViewFirst.get(index).getViewItemData().computeViewInputListener.onComputeViewInputSuccess();
                            }
                        }
                        extractPaintingErrors(inputNeedAttachFirst, null);
                        computeInputSecond(diffViewItemsForPicassoViewSecond);
                        updateViewAfterCompute();
                    }
                });
            } else {
                // With no first-step items but some second-step items, the second step starts
                // directly.
                if (diffViewItemsForPicassoViewSecond != null && diffViewItemsForPicassoViewSecond.size() != 0) {
                    setFinishComputeInput(false);
                    computeInputSecond(diffViewItemsForPicassoViewSecond);
                }
            }

            // VC inputs follow the same first/second scheme and index matching as Picasso inputs,
            // driven by the VC completion flag.
            final PicassoVCInput[] vcInputNeedAttachFirst = createViewInputArrayForDiffViewItems(diffViewItemsForPicassoVCViewFirst);
            if (vcInputNeedAttachFirst != null && vcInputNeedAttachFirst.length != 0) {
                setFinishComputeViewInput(false);
                mSubscribeComputingVCModelsFirst = PicassoVCInput.computeAllObservable(getContext(), vcInputNeedAttachFirst).subscribe(new PicassoSubscriber<List<PicassoVCInput>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(List<PicassoVCInput> picassoVCInputs) {
                        Log.i("picassomodule", "pmlog---picassoVcInputs count:" + vcInputNeedAttachFirst.length);
                        // The VC kind is finished here only when there is no second step;
                        // otherwise computeVCInputSecond sets the flag.
                        if (diffViewItemsForPicassoVCViewSecond == null || diffViewItemsForPicassoVCViewSecond.size() == 0) {
                            setFinishComputeViewInput(true);
                        }

                        for (int index = 0; index < picassoVCInputs.size(); index++) {
                            diffViewItemsForPicassoVCViewFirst.get(index).setPicassoVCInput(picassoVCInputs.get(index));

                            if (diffViewItemsForPicassoVCViewFirst.get(index).getViewItemData().computeViewInputListener != null) {
                                diffViewItemsForPicassoVCViewFirst.get(index).getViewItemData().computeViewInputListener.onComputeViewInputSuccess();
                            }
                        }
                        extractPaintingErrors(null, vcInputNeedAttachFirst);
                        computeVCInputSecond(diffViewItemsForPicassoVCViewSecond);
                        updateViewAfterCompute();
                    }
                });
            } else {
                if (diffViewItemsForPicassoVCViewSecond != null && diffViewItemsForPicassoVCViewSecond.size() != 0) {
                    setFinishComputeViewInput(false);
                    computeVCInputSecond(diffViewItemsForPicassoVCViewSecond);
                }
            }

            // When neither kind had anything to compute, no callback will arrive, so publication
            // happens synchronously here.
            if ((allInputsNeedCompute == null || allInputsNeedCompute.length == 0) && (allVCInputsNeedCompute == null || allVCInputsNeedCompute.length == 0)) {
                updateViewAfterCompute();
            }
        }
    }

    /**
     * Computes the second-step Picasso inputs and, on delivery, marks the Picasso kind finished,
     * stores each result on the item at the same index, records failures and tries to publish.
     */
    private void computeInputSecond(final List<PicassoModuleViewItemInterface> diffViewItemsForPicassoViewSecond) {
        final PicassoInput[] inputNeedAttachSecond = createInputArrayForDiffViewItems(diffViewItemsForPicassoViewSecond);
        mSubscribeComputingPicassoModelsSecond = PicassoInput.computePicassoInputList(getContext(), inputNeedAttachSecond).subscribe(new PicassoSubscriber<List<PicassoInput>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(List<PicassoInput> picassoInputs) {
                Log.i("picassomodule", "pmlog---attach picassoInputs count:" + picassoInputs.size());
                // The flag is set before the results are stored, but publication still happens
                // only at updateViewAfterCompute below, after storage.
                setFinishComputeInput(true);
                for (int index = 0; index < picassoInputs.size(); index++) {
                    diffViewItemsForPicassoViewSecond.get(index).setPicassoInput(picassoInputs.get(index));
                }
                extractPaintingErrors(inputNeedAttachSecond, null);
                updateViewAfterCompute();
            }
        });
    }

    /**
     * Same as computeInputSecond for VC inputs: results are matched by index and the VC completion
     * flag is set true on delivery.
     */
    private void computeVCInputSecond(final List<PicassoModuleViewItemInterface> diffViewItemsForPicassoVCViewSecond) {
        final PicassoVCInput[] vcInputNeedAttachSecond = createViewInputArrayForDiffViewItems(diffViewItemsForPicassoVCViewSecond);
        mSubscribeComputingVCModelsSecond = PicassoVCInput.computeAllObservable(getContext(), vcInputNeedAttachSecond).subscribe(new PicassoSubscriber<List<PicassoVCInput>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onNext(List<PicassoVCInput> picassoVCInputs) {

                Log.i("picassomodule", "pmlog---attach picassoVcInputs count:" + vcInputNeedAttachSecond.length);

                setFinishComputeViewInput(true);
                for (int index = 0; index < picassoVCInputs.size(); index++) {
                    diffViewItemsForPicassoVCViewSecond.get(index).setPicassoVCInput(picassoVCInputs.get(index));
                }
                extractPaintingErrors(null, vcInputNeedAttachSecond);
                updateViewAfterCompute();
            }
        });
    }

    /**
     * Both flags must be true for updateViewAfterCompute to publish. Each is set false when the
     * kind's computation starts and true when the kind's last step delivers.
     */
    boolean isFinishComputeInput = true;
    /**
     * Both flags start true, so a painting whose changed items need no computation publishes at
     * once.
     */
    boolean isFinishComputeViewInput = true;

    private void setFinishComputeInput(boolean finish) {
        isFinishComputeInput = finish;
    }

    private void setFinishComputeViewInput(boolean finish) {
        isFinishComputeViewInput = finish;
    }

    /**
     * Adds the names of inputs that did not compute to mPaintingErrorSet; either array may be
     * null. Inputs without a name are not recorded. Debuggable builds also log the whole set, each
     * name prefixed with ":".
     */
    private void extractPaintingErrors(PicassoInput[] inputs, PicassoVCInput[] vcInputs) {
        if (inputs != null) {
            for (PicassoInput input : inputs) {
                if (!input.isComputeSuccess) {
                    if (!TextUtils.isEmpty(input.name)) {
                        mPaintingErrorSet.add(input.name);
                    }
                }
            }
        }

        if (vcInputs != null) {
            for (PicassoVCInput input : vcInputs) {
                if (!input.isComputed()) {
                    if (!TextUtils.isEmpty(input.pageName)) {
                        mPaintingErrorSet.add(input.pageName);
                    }
                }
            }
        }

        if (PicassoManager.isDebuggable()) {
            StringBuilder sb = new StringBuilder();
            if (mPaintingErrorSet != null && mPaintingErrorSet.size() > 0) {
                Iterator<String> it = mPaintingErrorSet.iterator();
                while (it.hasNext()) {
                    sb.append(":" + it.next());
                }
                Log.i("picassomodule", "pmlog---failed to compute picasso model: " + sb);
            }
        }
    }

    /**
     * Joins the error names with "|" and removes the trailing separator, e.g. {"a","b"} gives
     * "a|b" in the set's iteration order, and an empty set gives "".
     */
    private String buildPaintingErrorMessage() {
        StringBuffer message = new StringBuffer();
        Iterator<String> it = mPaintingErrorSet.iterator();
        while (it.hasNext()) {
            message.append(it.next()).append("|");
        }
        if (message.length() > 0) {
            message.setLength(message.length() - 1);
        }
        return message.toString();
    }

    /**
     * Publishes only when both flags are true. It creates the hover wrapper once, shows or
     * dismisses hover and pop items, promotes the computing struct to current, copies its statuses
     * and section list into agent fields, refreshes the cell, reports painting success or failure
     * and notifies the host.
     */
    private void updateViewAfterCompute() {
        if (isFinishComputeInput && isFinishComputeViewInput) {
            // The wrapper is inflated and attached to the page root at most once, and only when
            // the page container is a CommonPageContainer; otherwise hoverWrapperPicassoView stays
            // null.
            if (mComputingModuleStruct.hoverViewItem != null || mCurrentModuleStruct.hoverViewItem != null) {
                if (pageContainer instanceof CommonPageContainer && hoverWrapperPicassoView == null) {
                    hoverWrapperPicassoView = (PMWrapperPicassoView) LayoutInflater.from(getContext()).inflate(R.layout.pm_picasso_dialog, null);
                    ((CommonPageContainer) pageContainer).getPageRootLayout().addView(hoverWrapperPicassoView);
                }
            }

            if (mComputingModuleStruct.hoverViewItem != null) {
                mComputingModuleStruct.hoverViewItem.diffViewItemComputeSuccess(hoverWrapperPicassoView);
            }

            // A hover or pop item present in the current struct but absent from the new one is
            // dismissed before the swap, while the old struct is still reachable.
            if (mCurrentModuleStruct.hoverViewItem != null && mComputingModuleStruct.hoverViewItem == null) {
                mCurrentModuleStruct.hoverViewItem.dismiss(hoverWrapperPicassoView);
            }

            if (mComputingModuleStruct.popViewItem != null) {
                mComputingModuleStruct.popViewItem.diffViewItemComputeSuccess();
            }

            if (mCurrentModuleStruct.popViewItem != null && mComputingModuleStruct.popViewItem == null) {
                mCurrentModuleStruct.popViewItem.dismiss();
            }


            // From here on the new struct is the base for diffing and for the view cell; clearing
            // the computing reference marks no painting in progress.
            mCurrentModuleStruct = mComputingModuleStruct;
            mComputingModuleStruct = null;

            mLoadingMoreStatus = mCurrentModuleStruct.loadingMoreStatus;
            mLoadingStatus = mCurrentModuleStruct.loadingStatus;

            mSectionItemList = mCurrentModuleStruct.sectionItemList;
            // updateAgentCell runs after the section list and statuses are updated, so the cell
            // reads the new data.
            updateAgentCell();

            if (mSectionItemList != null && mSectionItemList.size() > 0) {
                // Painting outcome is reported only when there are sections; the error set holds
                // names from both compute kinds of this painting.
                if (mPaintingErrorSet.size() > 0) {
                    mPerformanceMonitor.paintingFail(buildPaintingErrorMessage());
                } else {
                    mPerformanceMonitor.paintingSuccess();
                }
            }

            if (host != null) {
                host.onPaintSuccess();
            }
        }
    }

    /**
     * Reacts to a debug file change only when the changed layout name equals mJsName. It resets
     * the current struct to an empty one, so the next painting reuses nothing and recomputes every
     * item, then replaces the host with one running the pushed content.
     */
    private void picassoJSFileChanged(PicassoDebugData debugData) {
        Log.i("picassomodule", "pmlog---picassoJSFileChanged:" + debugData.layoutFileName);
        String fileName = debugData.layoutFileName;
        if (!TextUtils.isEmpty(fileName)) {
            String fileContent = debugData.content;
            if (mJsName.equals(fileName)) {
                if (host != null) {
                    host.onDestroy();
                }
                mCurrentModuleStruct = new PicassoModuleStruct(mapCellReuseIdentifier, mapHeaderReuseIdentifier,
                        mapFooterReuseIdentifier, mapCellReuseIdentifierCellType, mapHeaderReuseIdentifierCellType, mapFooterReuseIdentifierCellType);
                host = new PMHostWrapper(getContext(), this, fileContent);
                host.setPMExtraInfo(getArguments());
                host.setPMModuleName(moduleKey);
                host.onLoad();
                if (isAgentActive)
                    onPageAppear();
            }
        }
    }

    /**
     * Builds the computing struct's sections, pop view and hover view from module info and
     * collects changed view items. Items whose identifier matches one in the current struct are
     * cloned and updated instead of created, so unchanged content can skip computation.
     */
    private List<PicassoModuleViewItemInterface> setupComputingModuleStructAndGetDiffCellItems() {

        List<PicassoModuleViewItemInterface> diffItems = new ArrayList<>();

        JSONArray sectionInfos = mComputingModuleStruct.moduleInfo.optJSONArray("sectionInfos");
        if (sectionInfos != null) {

            Map<String, PicassoModuleSectionItem> sectionItemMap = new HashMap<String, PicassoModuleSectionItem>();
            List<PicassoModuleSectionItem> sectionItemList = new ArrayList<PicassoModuleSectionItem>();
            // Non-object entries in sectionInfos are skipped, so section indices in the result may
            // differ from positions in the JSON array.
            for (int sectionIndex = 0; sectionIndex < sectionInfos.length(); sectionIndex++) {
                JSONObject sectionInfo = sectionInfos.optJSONObject(sectionIndex);
                if (sectionInfo == null) {
                    continue;
                }
                String identifier = sectionInfo.optString("identifier");
                int type = sectionInfo.optInt("type");
                PicassoModuleSectionItem sectionItem = null;
                if (!TextUtils.isEmpty(identifier)) {
                    // Reuse is by identifier only; a section without identifier is always rebuilt.
                    // The clone keeps the current struct's item untouched while the new one is
                    // updated.
                    sectionItem = mCurrentModuleStruct.sectionItemMap.get(identifier);
                    if (sectionItem != null) {
                        sectionItem = (PicassoModuleSectionItem) sectionItem.clone();
                    }
                }
                if (sectionItem == null) {
                    // The JSON "type" integer is compared to the WATERFALL ordinal; any other
                    // value, including a missing type (0 from optInt), produces a plain section
                    // unless 0 is that ordinal.
                    if (PMConstant.SectionType.WATERFALL.ordinal() == type) {
                        sectionItem = new PicassoModuleWaterFallSectionItem(this);
                    } else {
                        sectionItem = new PicassoModuleSectionItem(this);
                    }
                }

                // The manager reads mComputingModuleStruct when each method is called, so
                // identifiers and hover info go into whichever struct is computing at that time.
                sectionItem.setReuseIdentifierManager(new PicassoModuleSectionItem.ReuseIdentifierManager() {
                    @Override
                    public int saveFooterReuseIdentifier(String cellIdentifier, String reuseGroup, int cellType) {
                        return mComputingModuleStruct.saveFooterReuseIdentifier(cellIdentifier, reuseGroup, cellType);
                    }

                    @Override
                    public int saveHeaderReuseIdentifier(String cellIdentifier, String reuseGroup, int cellType) {
                        return mComputingModuleStruct.saveHeaderReuseIdentifier(cellIdentifier, reuseGroup, cellType);
                    }

                    @Override
                    public int saveCellReuseIdentifier(String cellIdentifier, String reuseGroup, int cellType) {
                        return mComputingModuleStruct.saveCellReuseIdentifier(cellIdentifier, reuseGroup, cellType);
                    }

                    @Override
                    public void saveHoverInfo(HoverInfo hoverInfo) {
                        mComputingModuleStruct.saveHoverInfo(hoverInfo);
                    }
                });
                // A later section with the same identifier replaces the earlier one in the map,
                // while both stay in the list.
                if (!TextUtils.isEmpty(identifier)) {
                    sectionItemMap.put(identifier, sectionItem);
                }
                sectionItem.sectionInfo = sectionInfo;
                sectionItem.sectionIndexTitle = sectionInfo.optString("sectionIndexTitle");
                sectionItem.sectionHeaderHeight = getHeaderFooterHeight(sectionInfo, "sectionHeaderHeight");
                sectionItem.sectionFooterHeight = getHeaderFooterHeight(sectionInfo, "sectionFooterHeight");
                sectionItem.headerBackgroundColor = getHeaderFooterBackgroundColor(sectionInfo, "sectionHeaderBackgroundColor");
                sectionItem.footerBackgroundColor = getHeaderFooterBackgroundColor(sectionInfo, "sectionFooterBackgroundColor");

                // Section linkType wins over module linkType; with neither present it defaults to
                // 3, which sets both LINK_PREVIOUS (1) and LINK_NEXT (2).
                if (!(sectionInfo.has("linkType") || mComputingModuleStruct.moduleInfo.has("linkType"))) {
                    sectionItem.linkType = 3;
                } else {
                    sectionItem.linkType = (sectionInfo.has("linkType")) ? sectionInfo.optInt("linkType") : mComputingModuleStruct.moduleInfo.optInt("linkType");
                }
                List<PicassoModuleViewItemInterface> sectionItemDiffViewItems = sectionItem.updateSectionItemAndGetDiffViewItems();
                diffItems.addAll(sectionItemDiffViewItems);
                sectionItemList.add(sectionItem);
            }
            // Only set when sectionInfos exists; otherwise the struct keeps whatever section list
            // its constructor gave it.
            mComputingModuleStruct.sectionItemList = sectionItemList;
            mComputingModuleStruct.sectionItemMap = sectionItemMap;
        }

        JSONObject popViewInfo = mComputingModuleStruct.moduleInfo.optJSONObject("popViewInfo");
        if (popViewInfo != null && popViewInfo.optJSONObject("viewInfo") != null) {
            String identifier = popViewInfo.optJSONObject("viewInfo").optString("identifier");

            PicassoModulePopViewItem popViewItem = null;
            // The pop item is cloned only when the new identifier is non-empty and equals the
            // current pop item's; a new item gets setViewInfo, a clone keeps its earlier view info
            // and both get this agent.
            if (!TextUtils.isEmpty(identifier)
                    && mCurrentModuleStruct.popViewItem != null
                    && identifier.equals(mCurrentModuleStruct.popViewItem.popViewIdentifier)) {
                popViewItem = (PicassoModulePopViewItem) mCurrentModuleStruct.popViewItem.clone();
            }
            if (popViewItem == null) {
                popViewItem = new PicassoModulePopViewItem();
                popViewItem.picassoAgent = this;
                popViewItem.setViewInfo(popViewInfo);
            } else {
                popViewItem.picassoAgent = this;
            }
            mComputingModuleStruct.popViewItem = popViewItem;
            popViewItem.popViewIdentifier = identifier;
            List<PicassoModuleViewItemInterface> popViewItemDiffItems = popViewItem.updateSectionItemAndGetDiffViewItems(popViewInfo);
            diffItems.addAll(popViewItemDiffItems);
        }


        JSONObject hoverViewInfo = mComputingModuleStruct.moduleInfo.optJSONObject("hoverViewInfo");
        if (hoverViewInfo != null && hoverViewInfo.optJSONObject("viewInfo") != null) {
            String identifier = hoverViewInfo.optJSONObject("viewInfo").optString("identifier");

            PicassoModuleHoverViewItem hoverViewItem = null;
            // Hover view reuse follows the same rule as the pop view: same non-empty identifier
            // means clone, otherwise a fresh item with setViewInfo.
            if (!TextUtils.isEmpty(identifier)
                    && mCurrentModuleStruct.hoverViewItem != null
                    && identifier.equals(mCurrentModuleStruct.hoverViewItem.hoverViewIdentifier)) {
                hoverViewItem = (PicassoModuleHoverViewItem) mCurrentModuleStruct.hoverViewItem.clone();
            }
            if (hoverViewItem == null) {
                hoverViewItem = new PicassoModuleHoverViewItem();
                hoverViewItem.picassoAgent = this;
                hoverViewItem.setViewInfo(hoverViewInfo);
            } else {
                hoverViewItem.picassoAgent = this;
            }
            mComputingModuleStruct.hoverViewItem = hoverViewItem;
            hoverViewItem.hoverViewIdentifier = identifier;
            List<PicassoModuleViewItemInterface> hoverViewItemDiffItems = hoverViewItem.updateItemAndGetDiffViewItems(hoverViewInfo);
            diffItems.addAll(hoverViewItemDiffItems);
        }

        return diffItems;
    }

    /**
     * A section-level value may be a color string or a JSON object; the module-level value is read
     * with optJSONObject, so there only an object is used. A string goes through
     * PMUtils.parseColor, whose Integer.MAX_VALUE result gives no drawable; an object becomes a
     * gradient drawable.
     */
    private Drawable getHeaderFooterBackgroundColor(JSONObject sectionOrCellInfo, String key) {

        Object colorObject = null;
        if (sectionOrCellInfo.has(key)) {
            colorObject = sectionOrCellInfo.opt(key);
        } else if (mComputingModuleStruct.moduleInfo.has(key)) {
            colorObject = mComputingModuleStruct.moduleInfo.optJSONObject(key);
        }
        if (colorObject != null) {
            if (colorObject instanceof String) {
                String colorString = (String) colorObject;
                int colorInt = PMUtils.parseColor(colorString);
                if (colorInt != Integer.MAX_VALUE) {
                    return new ColorDrawable(colorInt);
                }
            } else if (colorObject instanceof JSONObject) {
                return PMUtils.createGradientDrawable((JSONObject) colorObject);
            }
        }
        return null;
    }

    /**
     * Section value wins over module value; with neither, -1 is returned. A non-numeric value
     * yields NaN from optDouble, which the cell's height getters treat like a missing height.
     */
    private float getHeaderFooterHeight(JSONObject sectionOrCellInfo, String key) {
        if (sectionOrCellInfo.has(key)) {
            return (float) sectionOrCellInfo.optDouble(key);
        } else if (mComputingModuleStruct.moduleInfo.has(key)) {
            return (float) mComputingModuleStruct.moduleInfo.optDouble(key);
        } else {
            return NO_EXIST_FOOTER_HEADER_HEIGHT;
        }
    }

    /**
     * Returns null for a null or empty list; otherwise one PicassoInput per item in the same
     * order, which the compute callbacks depend on. Each input takes name, JSON data, width and
     * injected context from the item, and its layout from the script map by name.
     */
    private PicassoInput[] createInputArrayForDiffViewItems(List<PicassoModuleViewItemInterface> diffViewItemsForPicassoView) {

        PicassoInput[] allInputsNeedCompute = null;
        if (diffViewItemsForPicassoView != null && diffViewItemsForPicassoView.size() != 0) {
            allInputsNeedCompute = new PicassoInput[diffViewItemsForPicassoView.size()];
            for (int i = 0; i < diffViewItemsForPicassoView.size(); i++) {

                PicassoModuleViewItemInterface viewItem = diffViewItemsForPicassoView.get(i);
                PicassoInput input = new PicassoInput();

                input.name = viewItem.getViewItemData().jsName;
                input.jsonData = viewItem.getViewItemData().jsonData;
                input.width = viewItem.getViewItemData().width;

                // A name missing from the script map gives a null layout; debuggable builds may
                // replace it with a pushed script and log when it is still empty.
                input.layoutString = mPicassoJsNameContentDic.get(input.name);

                input.setDefinedContext(viewItem.getViewItemData().jsContextInject);

                if (PicassoManager.isDebuggable()) {
                    String debugJsContent = PicassoModuleDebug.getInstance().debugJsForName(input.name);
                    if (!TextUtils.isEmpty(debugJsContent)) {
                        input.layoutString = debugJsContent;
                    }

                    if (TextUtils.isEmpty(input.layoutString)) {
                        Log.i("picassomodule", "pmlog---picasso view file:" + input.name + " is empty");
                    }
                }

                // Each item gets this agent as its listener while its input is being prepared.
                PMViewUtils.setViewItemListener(viewItem, this);
                allInputsNeedCompute[i] = input;
            }
        }
        return allInputsNeedCompute;
    }

    /**
     * Every VC input created is kept here until onDestroy destroys it.
     */
    private List<PicassoVCInput> vcInputList = new ArrayList<PicassoVCInput>();
    public boolean picassoCompat = false;

    /**
     * Builds one PicassoVCInput per item, in list order, with page name, width and height in dp,
     * script content and a params JSON {"viewData": ..., "viewContext": ...}. Each input is also
     * added to vcInputList for destruction in onDestroy.
     */
    private PicassoVCInput[] createViewInputArrayForDiffViewItems(List<PicassoModuleViewItemInterface> diffViewItemsForPicassoVCView) {

        PicassoVCInput[] allInputsNeedCompute = null;

        if (diffViewItemsForPicassoVCView != null && diffViewItemsForPicassoVCView.size() != 0) {

            allInputsNeedCompute = new PicassoVCInput[diffViewItemsForPicassoVCView.size()];

            for (int i = 0; i < diffViewItemsForPicassoVCView.size(); i++) {

                PicassoModuleViewItemInterface viewItem = diffViewItemsForPicassoVCView.get(i);
                PicassoVCInput input = new PicassoVCInput();
                vcInputList.add(input);

                input.pageName = viewItem.getViewItemData().jsName;
                input.widthDp = viewItem.getViewItemData().width;
                input.heightDp = viewItem.getViewItemData().height;

                if (picassoCompat) {
                    input.retainHost = true;
                }

                input.jsContent = mPicassoJsNameContentDic.get(input.pageName);


                if (PicassoManager.isDebuggable()) {
                    String debugJsContent = PicassoModuleDebug.getInstance().debugJsForName(input.pageName);
                    if (!TextUtils.isEmpty(debugJsContent)) {
                        input.jsContent = debugJsContent;
                    }

                    if (TextUtils.isEmpty(input.jsContent)) {
                        if (!TextUtils.isEmpty(input.pageName)) {
                            Log.i("picassomodule", "pmlog---failed to fetch file:" + input.pageName);
                        }
                    }
                }

                JSONObject paramsJson = new JSONObject();
                try {
                    // Empty jsonData becomes an empty object. If jsonData is not valid JSON the
                    // constructor throws, the exception is caught, and params end up without both
                    // viewData and viewContext because the second put is never reached.
                    paramsJson.put("viewData", TextUtils.isEmpty(viewItem.getViewItemData().jsonData) ? new JSONObject() : new JSONObject(viewItem.getViewItemData().jsonData));
                    paramsJson.put("viewContext", viewItem.getViewItemData().jsContextInject);
                } catch (JSONException e) {
                }

                input.paramsJson = paramsJson.toString();
                PMViewUtils.setViewItemListener(viewItem, this);
                allInputsNeedCompute[i] = input;
            }
        }
        return allInputsNeedCompute;
    }


    /**
     * Subscriptions added here live until onDestroy.
     */
    public void addSubscription(Subscription s) {
        mSubscriptionList.add(s);
    }

    /**
     * The framework asks for the section interface; the same PicassoViewCell is returned on every
     * call.
     */
    @Override
    public SectionCellInterface getSectionCellInterface() {
        if (mViewCell == null) {
            mViewCell = new PicassoViewCell(getContext());
        }
        return mViewCell;
    }

    /**
     * Adapter that exposes the current struct to the shield framework: section and row counts,
     * view creation and binding, dividers, hover (top/bottom) positions, section linking, loading
     * states and exposure statistics. It reads agent fields such as mSectionItemList and
     * mCurrentModuleStruct, which change only when a painting publishes.
     */
    private class PicassoViewCell extends CellAdapterBase
            implements DividerProvider, SectionRecyclerFeature, TopPositionInterface, ScrollStateFeature,
            BottomViewFeature, ExposeFeature, GridFeature, HeaderFooterFeature, LinkFeature,
            LoadingFeature, StaggeredGridFeature {

        /**
         * Divider style codes from a cell's "separatorLineStyle": -1 auto, 0 none, 1 top, 2
         * middle, 3 bottom, 4 single; intToStyle maps them and any other value becomes AUTO.
         */
        protected static final int DIVIDER_TYPE_AUTO = -1;
        protected static final int DIVIDER_TYPE_NONE = 0;
        protected static final int DIVIDER_TYPE_SINGLE = 1 << 2;
        protected static final int DIVIDER_TYPE_TOP = 1;
        protected static final int DIVIDER_TYPE_MIDDLE = 1 << 1;
        protected static final int DIVIDER_TYPE_BOTTOM = 3;

        /**
         * Bit flags for a section's linkType: 1 link previous, 2 link next, 4 disable previous, 8
         * disable next. The disable bits are checked first, so 5 (4|1) disables linking to the
         * previous section.
         */
        protected static final int LINK_PREVIOUS = 1;
        protected static final int LINK_NEXT = 1 << 1;
        protected static final int AUTO = 0;

        protected static final int DISABLE_LINK_PREVIOUS = 1 << 2;
        protected static final int DISABLE_LINK_NEXT = 1 << 3;

        public PicassoViewCell(Context context) {
            super(context);
        }

        /**
         * Waterfall sections report their column count; every other section, and the no-sections
         * case, reports 1.
         */
        @Override
        public int spanCount(int sectionIndex) {
            if (mSectionItemList != null && mSectionItemList.size() > 0) {
                PicassoModuleSectionItem sectionItem = mSectionItemList.get(sectionIndex);
                if (sectionItem instanceof PicassoModuleWaterFallSectionItem) {
                    PicassoModuleWaterFallSectionItem waterFallSectionItem = (PicassoModuleWaterFallSectionItem) sectionItem;
                    return waterFallSectionItem.getColCount();
                }
            }
            return 1;
        }

        /**
         * Waterfall gaps and margins are kept in dp and converted to pixels here; non-waterfall
         * sections get 0.
         */
        @Override
        public int xStaggeredGridGap(int sectionIndex) {
            if (mSectionItemList != null && mSectionItemList.size() > 0) {
                PicassoModuleSectionItem sectionItem = mSectionItemList.get(sectionIndex);
                if (sectionItem instanceof PicassoModuleWaterFallSectionItem) {
                    PicassoModuleWaterFallSectionItem waterFallSectionItem = (PicassoModuleWaterFallSectionItem) sectionItem;
                    return AgentUtils.dip2px(getContext(), waterFallSectionItem.getXGap());
                }
            }
            return 0;
        }

        @Override
        public int yStaggeredGridGap(int sectionIndex) {
            if (mSectionItemList != null && mSectionItemList.size() > 0) {
                PicassoModuleSectionItem sectionItem = mSectionItemList.get(sectionIndex);
                if (sectionItem instanceof PicassoModuleWaterFallSectionItem) {
                    PicassoModuleWaterFallSectionItem waterFallSectionItem = (PicassoModuleWaterFallSectionItem) sectionItem;
                    return AgentUtils.dip2px(getContext(), waterFallSectionItem.getYGap());
                }
            }
            return 0;
        }

        @Override
        public int staggeredGridLeftMargin(int sectionIndex) {
            if (mSectionItemList != null && mSectionItemList.size() > 0) {
                PicassoModuleSectionItem sectionItem = mSectionItemList.get(sectionIndex);
                if (sectionItem instanceof PicassoModuleWaterFallSectionItem) {
                    PicassoModuleWaterFallSectionItem waterFallSectionItem = (PicassoModuleWaterFallSectionItem) sectionItem;
                    return AgentUtils.dip2px(getContext(), waterFallSectionItem.getLeftMargin());
                }
            }
            return 0;
        }

        @Override
        public int staggeredGridRightMargin(int sectionIndex) {
            if (mSectionItemList != null && mSectionItemList.size() > 0) {
                PicassoModuleSectionItem sectionItem = mSectionItemList.get(sectionIndex);
                if (sectionItem instanceof PicassoModuleWaterFallSectionItem) {
                    PicassoModuleWaterFallSectionItem waterFallSectionItem = (PicassoModuleWaterFallSectionItem) sectionItem;
                    return AgentUtils.dip2px(getContext(), waterFallSectionItem.getRightMargin());
                }
            }
            return 0;
        }

        @Override
        public String getSectionTitle(int sectionIndex) {
            // Null when there are no sections, otherwise the section's index title from its JSON.
            return mSectionItemList != null && mSectionItemList.size() > 0 ? mSectionItemList.get(sectionIndex).sectionIndexTitle : null;
        }

        @Override
        public int getSectionCount() {
            // Zero before the first publish and after an empty, loading or failed painting, since
            // those leave mSectionItemList null.
            return mSectionItemList == null ? 0 : mSectionItemList.size();
        }

        @Override
        public int getRowCount(int sectionIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            // Rows are the section's cell items; a missing section or list gives 0.
            return sectionItem != null && sectionItem.cellItemList != null ? sectionItem.cellItemList.size() : 0;
        }

        @Override
        public int getViewType(int sectionIndex, int cellIndex) {
            // The view type stored in the cell item's data selects which view onCreateView builds
            // for the row.
            return getCellItem(sectionIndex, cellIndex).getCellItemData().viewType;
        }

        @Override
        public int getViewTypeCount() {
            // The count comes from the current struct's view-type map, so it grows as new reuse
            // identifiers are saved.
            return mCurrentModuleStruct.mapCellReuseIdentifierViewType.size();
        }

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return createViewByViewType(viewType, PMConstant.DefaultCellType.CELL);
        }

        /**
         * The struct maps the view type and the cell kind (cell, header or footer) to a cell type
         * ordinal; each known ordinal builds its matching PM view and anything else builds a
         * PMNormalView. Views that implement PicassoAgentProvider receive this agent.
         */
        private View createViewByViewType(int viewType, PMConstant.DefaultCellType viewCell) {
            int cellType = mCurrentModuleStruct.getCellType(viewType, viewCell);
            PMBaseMarginView baseMarginView;
            if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeGrid.ordinal() == cellType) {
                baseMarginView = new PMGridView(getContext());
            } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeTab.ordinal() == cellType) {
                PMTabView pmTabView = new PMTabView(getContext());
                baseMarginView = pmTabView;
            } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeHoverTop.ordinal() == cellType) {
                baseMarginView = new PMHoverTopView(getContext());
            } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeHoverBottom.ordinal() == cellType) {
                baseMarginView = new PMHoverBottomView(getContext());
            } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeScrollNormal.ordinal() == cellType) {
                baseMarginView = new PMScrollView(getContext());
            } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeScrollViewPager.ordinal() == cellType) {
                baseMarginView = new PMPagerView(getContext());
            } else if (PMConstant.PicassoModuleViewCellType.PicassoModuleCellTypeWaterFall.ordinal() == cellType) {
                baseMarginView = new PMWaterFallView(getContext());
            } else {
                baseMarginView = new PMNormalView(getContext());
            }
            if (baseMarginView instanceof PicassoAgentProvider) {
                ((PicassoAgentProvider) baseMarginView).setHoloAgent(PicassoAgent.this);
            }
            return baseMarginView;
        }

        @Override
        public void updateView(View view, int sectionIndex, int rowIndex, ViewGroup viewGroup) {
            // The view learns its section and row before it is updated with the cell item at that
            // row.
            final PicassoModuleSectionItem sectionItem = mSectionItemList.get(sectionIndex);
            if (view instanceof PMBaseMarginView) {
                ((PMBaseMarginView) view).setSectionRow(sectionIndex, rowIndex);
            }

            updateCellView(view, sectionItem.cellItemList.get(rowIndex));
        }

        /**
         * Each view class is updated only with its matching cell item class; a mismatched pair
         * leaves the view unchanged.
         */
        private void updateCellView(View view, PicassoModuleCellItemInterface cellItem) {
            if (view instanceof PMNormalView) { //Normal
                PMNormalView cellView = (PMNormalView) view;

                if (cellItem instanceof PicassoModuleNormalCellItem) {
                    PicassoModuleNormalCellItem normalCellItem = (PicassoModuleNormalCellItem) cellItem;
                    cellView.update(normalCellItem);
                }

            } else if (view instanceof PMGridView) { //Grid
                PMGridView cellView = (PMGridView) view;

                if (cellItem instanceof PicassoModuleGridCellItem) {
                    PicassoModuleGridCellItem gridCellItem = (PicassoModuleGridCellItem) cellItem;
                    cellView.update(gridCellItem);
                }

            } else if (view instanceof PMScrollView) { //SingleViewScroll
                PMScrollView cellView = (PMScrollView) view;

                if (cellItem instanceof PicassoModuleScrollCellItem) {
                    PicassoModuleScrollCellItem scrollCellItem = (PicassoModuleScrollCellItem) cellItem;
                    cellView.update(scrollCellItem);
                }

            } else if (view instanceof PMPagerView) {//PageView
                PMPagerView cellView = (PMPagerView) view;

                if (cellItem instanceof PicassoModulePagerCellItem) {
                    PicassoModulePagerCellItem pagerCellItem = (PicassoModulePagerCellItem) cellItem;
                    cellView.update(pagerCellItem);
                }

            } else if(view instanceof PMTabView) {//Tab
                final PMTabView cellView = (PMTabView) view;

                if (cellItem instanceof PicassoModuleTabCellItem) {
                    final PicassoModuleTabCellItem tabCellItem = (PicassoModuleTabCellItem) cellItem;
                    cellView.update(tabCellItem);
                    // Tab selection scrolls the host list to the target cell with the tab's hover
                    // offset, so the target lands just below the hovering tab. Nothing happens
                    // when the host cell manager is not a SectionRecyclerCellManager.
                    cellView.setOnTabChangedListener(new PMTabView.OnTabChangedListener() {
                        @Override
                        public void onScrollToPosition(int section, int row) {
                            CellManagerInterface hostCellManager = PicassoAgent.this.getHostCellManager();
                            if (hostCellManager instanceof SectionRecyclerCellManager) {
                                ((SectionRecyclerCellManager) hostCellManager).scrollToPositionWithOffset(PicassoAgent.this, section, row, cellView.getHoverTabOffset());
                            }
                        }
                    });
                    cellView.setOnLayoutListener(new PMTabView.OnLayoutListener() {
                        @Override
                        public void onLayoutFinished() {
                            // Only anchor tabs become hoverAnchorTab; the last anchor tab to
                            // finish layout wins, and addTabAnchorListener is a no-op if the
                            // listener is already registered.
                            if (tabCellItem.isAnchorTab()) {
                                hoverAnchorTab = cellView;
                                addTabAnchorListener();
                            }
                        }
                    });
                }

            } else if(view instanceof PMHoverTopView) {//HoverTop
                PMHoverTopView cellView = (PMHoverTopView) view;

                if (cellItem instanceof PicassoModuleHoverTopCellItem) {

                    PicassoModuleHoverTopCellItem hoverTopCellItem = (PicassoModuleHoverTopCellItem) cellItem;
                    cellView.update(hoverTopCellItem);
                }

            } else if(view instanceof PMHoverBottomView) {//HoverBottom

                PMHoverBottomView cellView = (PMHoverBottomView) view;

                if (cellItem instanceof PicassoModuleHoverBottomCellItem) {
                    final PicassoModuleHoverBottomCellItem hoverTopCellItem = (PicassoModuleHoverBottomCellItem) cellItem;
                    cellView.update(hoverTopCellItem);
                }

            } else if(view instanceof PMWaterFallView) {//WaterFall
                PMWaterFallView cellView = (PMWaterFallView) view;

                if (cellItem instanceof PicassoModuleWaterFallCellItem) {
                    PicassoModuleWaterFallCellItem waterFallCellItem = (PicassoModuleWaterFallCellItem) cellItem;

                    cellView.update(waterFallCellItem);
                }
            }
        }

        /**
         * Only PX-scope appearance is forwarded, and only with a host and enableOnScreenNotice.
         * DOWN maps to ScrollInFromTop, UP to ScrollInFromBottom, PAGE_RESUME to PageBack, any
         * other direction to Appear.
         */
        @Override
        public void onAppear(ExposeScope exposeScope, ScrollDirection scrollDirection) {
            if (exposeScope == ExposeScope.PX) {
                if (host != null && enableOnScreenNotice) {
                    PMConstant.ModuleOnAppearType onAppearType = PMConstant.ModuleOnAppearType.Appear;
                    if (ScrollDirection.DOWN == scrollDirection) {
                        onAppearType = PMConstant.ModuleOnAppearType.ScrollInFromTop;
                    } else if (ScrollDirection.UP == scrollDirection) {
                        onAppearType = PMConstant.ModuleOnAppearType.ScrollInFromBottom;
                    } else if (ScrollDirection.PAGE_RESUME == scrollDirection) {
                        onAppearType = PMConstant.ModuleOnAppearType.PageBack;
                    }
                    host.onAppear(onAppearType);
                }
            }
        }

        /**
         * Only COMPLETE-scope disappearance is forwarded. UP maps to ScrollOutFromTop, DOWN to
         * ScrollOutFromBottom, PAGE_AHEAD to Goahead, PAGE_BACK to Goback, others to Disappear.
         */
        @Override
        public void onDisappear(ExposeScope exposeScope, ScrollDirection scrollDirection) {
            if (exposeScope == ExposeScope.COMPLETE) {
                if (host != null && enableOnScreenNotice) {
                    PMConstant.ModuleOnDisappearType onDisappearType = PMConstant.ModuleOnDisappearType.Disappear;
                    if (ScrollDirection.UP == scrollDirection) {
                        onDisappearType = PMConstant.ModuleOnDisappearType.ScrollOutFromTop;
                    } else if (ScrollDirection.DOWN == scrollDirection) {
                        onDisappearType = PMConstant.ModuleOnDisappearType.ScrollOutFromBottom;
                    } else if (ScrollDirection.PAGE_AHEAD == scrollDirection) {
                        onDisappearType = PMConstant.ModuleOnDisappearType.Goahead;
                    } else if (ScrollDirection.PAGE_BACK == scrollDirection) {
                        onDisappearType = PMConstant.ModuleOnDisappearType.Goback;
                    }
                    host.onDisappear(onDisappearType);
                }
            }
        }

        /**
         * True when any bit of type is set in input; e.g. input 3 with type 2 gives true.
         */
        protected boolean linkTypeCheck(int input, int type) {
            return (input & type) != 0;
        }

        @Override
        public LinkType.Previous linkPrevious(int sectionIndex) {
            // With the default linkType 3: 3 & 4 is 0, so not disabled; 3 & 1 is 1, so
            // LINK_TO_PREVIOUS. A value with neither bit returns null.
            int optSectionLinkType = mSectionItemList.get(sectionIndex).linkType;
            if (linkTypeCheck(optSectionLinkType, DISABLE_LINK_PREVIOUS)) { //禁用上一个
                return LinkType.Previous.DISABLE_LINK_TO_PREVIOUS;
            } else if (linkTypeCheck(optSectionLinkType, LINK_PREVIOUS)) {
                return LinkType.Previous.LINK_TO_PREVIOUS;
            }
            return null;
        }

        @Override
        public LinkType.Next linkNext(int sectionIndex) {
            // With linkType 3: 3 & 8 is 0 and 3 & 2 is 2, so LINK_TO_NEXT; linkType 0 returns
            // null.
            int optSectionLinkType = mSectionItemList.get(sectionIndex).linkType;
            if (linkTypeCheck(optSectionLinkType, DISABLE_LINK_NEXT)) {
                return LinkType.Next.DISABLE_LINK_TO_NEXT;
            } else if (linkTypeCheck(optSectionLinkType, LINK_NEXT)) {
                return LinkType.Next.LINK_TO_NEXT;
            }
            return null;
        }

        @Override
        public final CellStatus.LoadingMoreStatus loadingMoreStatus() {
            // Returns the agent field, which changes only when a painting publishes.
            return mLoadingMoreStatus;
        }

        @Override
        public final CellStatus.LoadingStatus loadingStatus() {
            return mLoadingStatus;
        }

        @Override
        public View.OnClickListener loadingRetryListener() {
            // Marks the current struct LOADING and asks the host to retry; the status shown by the
            // cell changes only when the host paints again.
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCurrentModuleStruct.loadingStatus = CellStatus.LoadingStatus.LOADING;
                    host.retryForLoadingFail();
                }
            };
        }

        @Override
        public View.OnClickListener loadingMoreRetryListener() {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCurrentModuleStruct.loadingMoreStatus = CellStatus.LoadingMoreStatus.LOADING;
                    host.needLoadMore();
                }
            };
        }

        /**
         * When the framework binds the load-more view in LOADING state, the current struct is
         * marked LOADING and the host is asked for more data.
         */
        @Override
        public void onBindView(CellStatus.LoadingMoreStatus status) {
            if (CellStatus.LoadingMoreStatus.LOADING == status) {
                mCurrentModuleStruct.loadingMoreStatus = CellStatus.LoadingMoreStatus.LOADING;
                host.needLoadMore();
            }
        }

        @Override
        public float getSectionHeaderHeight(int sectionIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            // Negative or NaN heights (including the -1 sentinel) give -1; otherwise the dp value
            // is converted to pixels, e.g. 8 dp becomes dip2px(8).
            return sectionItem != null && !Float.isNaN(sectionItem.sectionHeaderHeight) && !(sectionItem.sectionHeaderHeight < 0)
                    ? AgentUtils.dip2px(getContext(), sectionItem.sectionHeaderHeight)
                    : NO_EXIST_FOOTER_HEADER_HEIGHT;
        }

        @Override
        public float getSectionFooterHeight(int sectionIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            return sectionItem != null && !Float.isNaN(sectionItem.sectionFooterHeight) && !(sectionItem.sectionFooterHeight < 0)
                    ? AgentUtils.dip2px(getContext(), sectionItem.sectionFooterHeight)
                    : NO_EXIST_FOOTER_HEADER_HEIGHT;
        }

        @Override
        public Drawable getHeaderDrawable(int section) {
            PicassoModuleSectionItem sectionItem = getSectionItem(section);
            // The drawable built during painting from the section or module background color, or
            // null.
            return sectionItem != null ? sectionItem.headerBackgroundColor : null;
        }

        @Override
        public Drawable getFooterDrawable(int section) {
            PicassoModuleSectionItem sectionItem = getSectionItem(section);
            return sectionItem != null ? sectionItem.footerBackgroundColor : null;
        }

        private int getSeparatorLineStyle(int sectionIndex, int rowIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            return getSeparatorLineStyle(sectionItem, rowIndex);
        }

        /**
         * Returns the cell's "separatorLineStyle" when the row index is in range and the key
         * exists, otherwise -1, which intToStyle treats as AUTO.
         */
        private int getSeparatorLineStyle(PicassoModuleSectionItem sectionItem, int rowIndex) {
            if (rowIndex >= 0 && sectionItem != null && sectionItem.cellItemList != null && !sectionItem.cellItemList.isEmpty() && rowIndex < sectionItem.cellItemList.size()) {
                PicassoModuleCellItemInterface cellItem = sectionItem.cellItemList.get(rowIndex);
                if (cellItem != null && cellItem.getCellInfo() != null && cellItem.getCellInfo().has("separatorLineStyle")) {
                    return cellItem.getCellInfo().optInt("separatorLineStyle");
                }
            }
            return -1;
        }

        private int getHeaderSeparatorLineStyle(int sectionIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            // Header and footer styles come from their own cell info only; there is no
            // section-level fallback for the style.
            if (sectionItem != null && sectionItem.headerCellItem != null && sectionItem.headerCellItem.getCellInfo() != null && sectionItem.headerCellItem.getCellInfo().has("separatorLineStyle")) {
                return sectionItem.headerCellItem.getCellInfo().optInt("separatorLineStyle");
            }
            return -1;
        }

        private int getFooterSeparatorLineStyle(int sectionIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            if (sectionItem != null && sectionItem.footerCellItem != null && sectionItem.footerCellItem.getCellInfo() != null && sectionItem.footerCellItem.getCellInfo().has("separatorLineStyle")) {
                return sectionItem.footerCellItem.getCellInfo().optInt("separatorLineStyle");
            }
            return -1;
        }

        /**
         * The three color getters read one key each; a missing key passes "" to
         * PMUtils.parseColor.
         */
        private int getTopSeparatorLineColor(JSONObject separatorLineInfo) {
            return PMUtils.parseColor(separatorLineInfo.optString("topLineColor"));
        }

        private int getMiddleSeparatorLineColor(JSONObject separatorLineInfo) {
            return PMUtils.parseColor(separatorLineInfo.optString("middleLineColor"));
        }

        private int getBottomSeparatorLineColor(JSONObject separatorLineInfo) {
            return PMUtils.parseColor(separatorLineInfo.optString("bottomLineColor"));
        }

        /**
         * Margins are dp in JSON and converted to pixels; -1 signals that the key is absent.
         */
        private int getLeftOffsetBySeparatorLineInfo(JSONObject separatorLineInfo) {
            return separatorLineInfo != null && separatorLineInfo.has("leftSeparatorMargin") ?
                    AgentUtils.dip2px(getContext(), separatorLineInfo.optInt("leftSeparatorMargin")) : -1;
        }

        private int getRightOffsetBySeparatorLineInfo(JSONObject separatorLineInfo) {
            return separatorLineInfo != null && separatorLineInfo.has("rightSeparatorMargin") ?
                    AgentUtils.dip2px(getContext(), separatorLineInfo.optInt("rightSeparatorMargin")) : -1;
        }

        /**
         * Pairs the separator info (cell first, then section) with the style for the header,
         * footer or normal row asked about.
         */
        private Pair<JSONObject, Integer> getSeparatorLineInfoForAnyCell(CellType cellType, int sectionIndex, int rowIndex) {
            Pair<JSONObject, Integer> separatorLinePair;
            if (cellType == CellType.HEADER) {
                separatorLinePair = new Pair(getSeparatorLineInfoForHeader(sectionIndex), getHeaderSeparatorLineStyle(sectionIndex));
            } else if (cellType == CellType.FOOTER) {
                separatorLinePair = new Pair(getSeparatorLineInfoForFooter(sectionIndex), getFooterSeparatorLineStyle(sectionIndex));
            } else {
                separatorLinePair = new Pair(getSeparatorLineInfo(sectionIndex, rowIndex), getSeparatorLineStyle(sectionIndex, rowIndex));
            }
            return separatorLinePair;
        }

        /**
         * Each attribute (top, middle, bottom color, left and right offset) is taken from the
         * cell-level info when that info has the key, otherwise from the section's info. For
         * normal rows the cell-level info already falls back to the section's, so both may be the
         * same object. The style is set even when no info exists.
         */
        @Override
        public DividerInfo getDividerInfo(CellType cellType, int section, int position) {
            Pair<JSONObject, Integer> separatorLinePair = getSeparatorLineInfoForAnyCell(cellType, section, position);

            JSONObject separatorLineInfo = separatorLinePair.first;
            int separatorLineStyle = (null != separatorLinePair.second) ? separatorLinePair.second : -1;
            JSONObject sectionSeparatorLineInfo = getSectionSeparatorLineInfo(section);
            DividerInfo dividerInfo = new DividerInfo();
            if (null == separatorLineInfo && null == sectionSeparatorLineInfo) {
                //返回默认
            } else {
                if (null != separatorLineInfo && separatorLineInfo.has("topLineColor")) {
                    dividerInfo.setTopLineColor(getTopSeparatorLineColor(separatorLineInfo));
                } else if (null != sectionSeparatorLineInfo && sectionSeparatorLineInfo.has("topLineColor")) {
                    dividerInfo.setTopLineColor(getTopSeparatorLineColor(sectionSeparatorLineInfo));
                }

                if (null != separatorLineInfo && separatorLineInfo.has("middleLineColor")) {
                    dividerInfo.setMiddleLineColor(getMiddleSeparatorLineColor(separatorLineInfo));
                } else if (null != sectionSeparatorLineInfo && sectionSeparatorLineInfo.has("middleLineColor")) {
                    dividerInfo.setMiddleLineColor(getMiddleSeparatorLineColor(sectionSeparatorLineInfo));
                }

                if (null != separatorLineInfo && separatorLineInfo.has("bottomLineColor")) {
                    dividerInfo.setBottomLineColor(getBottomSeparatorLineColor(separatorLineInfo));
                } else if (null != sectionSeparatorLineInfo && sectionSeparatorLineInfo.has("bottomLineColor")) {
                    dividerInfo.setBottomLineColor(getBottomSeparatorLineColor(sectionSeparatorLineInfo));
                }

                if (null != separatorLineInfo && separatorLineInfo.has("leftSeparatorMargin")) {
                    dividerInfo.setLeftOffset(getLeftOffsetBySeparatorLineInfo(separatorLineInfo));
                } else if (null != sectionSeparatorLineInfo && sectionSeparatorLineInfo.has("leftSeparatorMargin")) {
                    dividerInfo.setLeftOffset(getLeftOffsetBySeparatorLineInfo(sectionSeparatorLineInfo));
                }

                if (null != separatorLineInfo && separatorLineInfo.has("rightSeparatorMargin")) {
                    dividerInfo.setRightOffset(getRightOffsetBySeparatorLineInfo(separatorLineInfo));
                } else if (null != sectionSeparatorLineInfo && sectionSeparatorLineInfo.has("rightSeparatorMargin")) {
                    dividerInfo.setRightOffset(getRightOffsetBySeparatorLineInfo(sectionSeparatorLineInfo));
                }
            }
            // A missing pair style of -1 becomes DividerStyle.AUTO.
            dividerInfo.setDividerStyle(intToStyle(separatorLineStyle));
            return dividerInfo;
        }

        /**
         * Example: 1 gives TOP, 3 gives BOTTOM, 4 gives SINGLE, and 5 falls to the default AUTO.
         */
        private DividerInfo.DividerStyle intToStyle(int value) {
            DividerInfo.DividerStyle style;
            switch (value) {
                case DIVIDER_TYPE_AUTO:
                    style = DividerInfo.DividerStyle.AUTO;
                    break;
                case DIVIDER_TYPE_NONE:
                    style = DividerInfo.DividerStyle.NONE;
                    break;
                case DIVIDER_TYPE_BOTTOM:
                    style = DividerInfo.DividerStyle.BOTTOM;
                    break;
                case DIVIDER_TYPE_MIDDLE:
                    style = DividerInfo.DividerStyle.MIDDLE;
                    break;
                case DIVIDER_TYPE_TOP:
                    style = DividerInfo.DividerStyle.TOP;
                    break;
                case DIVIDER_TYPE_SINGLE:
                    style = DividerInfo.DividerStyle.SINGLE;
                    break;
                default:
                    style = DividerInfo.DividerStyle.AUTO;
                    break;
            }
            return style;
        }

        private JSONObject getSectionSeparatorLineInfo(int section) {
            PicassoModuleSectionItem sectionItem = getSectionItem(section);
            // Section-wide separator settings, used as the per-attribute fallback in
            // getDividerInfo.
            return sectionItem != null && sectionItem.sectionInfo != null ? sectionItem.sectionInfo.optJSONObject("separatorLineInfo") : null;
        }

        private JSONObject getSeparatorLineInfo(int sectionIndex, int rowIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            return getSeparatorLineInfo(sectionItem, rowIndex);
        }

        private JSONObject getSeparatorLineInfo(PicassoModuleSectionItem sectionItem, int rowIndex) {
            PicassoModuleCellItemInterface cellItem = getCellItem(sectionItem, rowIndex);
            return getJsonSeparatorLineInfoFromSectionItemCellItem(sectionItem, cellItem);
        }

        private JSONObject getSeparatorLineInfoForHeader(int section) {
            PicassoModuleSectionItem sectionItem = getSectionItem(section);
            return getJsonSeparatorLineInfoFromSectionItemCellItem(sectionItem, sectionItem != null ? sectionItem.headerCellItem : null);
        }

        private JSONObject getSeparatorLineInfoForFooter(int section) {
            PicassoModuleSectionItem sectionItem = getSectionItem(section);
            return getJsonSeparatorLineInfoFromSectionItemCellItem(sectionItem, sectionItem != null ? sectionItem.footerCellItem : null);
        }

        /**
         * Bounds-checked lookup: a null section, null list or out-of-range row gives null instead
         * of throwing.
         */
        private PicassoModuleCellItemInterface getCellItem(PicassoModuleSectionItem sectionItem, int rowIndex) {
            PicassoModuleCellItemInterface cellItem = null;
            if (sectionItem != null
                    && sectionItem.cellItemList != null
                    && !(rowIndex < 0)
                    && rowIndex < sectionItem.cellItemList.size()) {
                cellItem = sectionItem.cellItemList.get(rowIndex);
            }
            return cellItem;
        }

        /**
         * Cell-level "separatorLineInfo" wins; when the cell has none, the section's object is
         * used.
         */
        private JSONObject getJsonSeparatorLineInfoFromSectionItemCellItem(PicassoModuleSectionItem sectionItem, PicassoModuleCellItemInterface cellItem) {
            JSONObject separatorLineInfo = null;
            if (cellItem != null && cellItem.getCellInfo() != null) {
                separatorLineInfo = cellItem.getCellInfo().optJSONObject("separatorLineInfo");
            }
            if (null == separatorLineInfo && sectionItem.sectionInfo != null) {
                separatorLineInfo = sectionItem.sectionInfo.optJSONObject("separatorLineInfo");
            }
            return separatorLineInfo;
        }

        /**
         * Builds hover (sticky top) settings for a normal, header or footer cell. Cells without
         * cell info, or whose item data is not marked isHover, return null. alwaysHover selects
         * ALWAYS start, otherwise SELF; the hover offset is converted from dp to pixels.
         */
        @Override
        public TopPositionInfo getTopPositionInfo(CellType cellType, int section, int row) {
            PicassoModuleCellItemInterface cellItem;
            if (cellType == CellType.NORMAL) {
                cellItem = getCellItem(section, row);
            } else if (cellType == CellType.HEADER) {
                PicassoModuleSectionItem sectionItem = getSectionItem(section);
                cellItem = (sectionItem != null && sectionItem.headerCellItem != null) ? sectionItem.headerCellItem : null;
            } else if (cellType == CellType.FOOTER) {
                PicassoModuleSectionItem sectionItem = getSectionItem(section);
                cellItem = (sectionItem != null && sectionItem.footerCellItem != null) ? sectionItem.footerCellItem : null;
            } else {
                cellItem = null;
            }

            if (cellItem != null) {
                TopPositionInfo topPositionInfo = null;
                JSONObject cellInfo = cellItem.getCellInfo();
                if (cellInfo != null) {
                    boolean isHover = cellItem.getCellItemData().isHover;
                    boolean alwaysHover = cellInfo.optBoolean("alwaysHover");
                    int hoverOffset = AgentUtils.dip2px(getContext(), cellInfo.optInt("hoverOffset"));
                    boolean autoStopHover = cellInfo.optBoolean("autoStopHover");
                    // A missing "autoStopHoverType" reads as 0 and selects the first
                    // AutoStopHoverType value.
                    PMConstant.AutoStopHoverType autoStopHoverType = PMConstant.AutoStopHoverType.values()[cellInfo.optInt("autoStopHoverType")];
                    int zPosition = cellInfo.optInt("zPosition");
                    final String hoverStatusChangedCallBack = cellInfo.optString("hoverStatusChangedCallBack");

                    if (isHover) {
                        topPositionInfo = new TopPositionInterface.TopPositionInfo();
                        if (alwaysHover) {
                            topPositionInfo.autoStartTop = TopPositionInterface.AutoStartTop.ALWAYS;
                        } else {
                            topPositionInfo.autoStartTop = TopPositionInterface.AutoStartTop.SELF;
                        }
                        if (autoStopHover) {
                            // The stop type is shifted by one ordinal into AutoStopTop, e.g.
                            // autoStopHoverType 0 selects AutoStopTop ordinal 1; without
                            // autoStopHover the stop is NONE.
                            topPositionInfo.autoStopTop = TopPositionInterface.AutoStopTop.values()[autoStopHoverType.ordinal() + 1];
                        } else {
                            topPositionInfo.autoStopTop = TopPositionInterface.AutoStopTop.NONE;
                        }
                        topPositionInfo.zPosition = zPosition;
                        topPositionInfo.offset = hoverOffset;
                        //添加吸顶状态变化监听。
                        topPositionInfo.topStageListener = new TopStageListener() {
                            @Override
                            public void onTopStageChanged(CellType cellType, int section, int row, TopLinearLayoutManager.TopState stage) {
                                if (host != null && !TextUtils.isEmpty(hoverStatusChangedCallBack)) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("hoverStatus", stage.ordinal());
                                    } catch (JSONException e) {
                                        //do nothing
                                    }
                                    host.callControllerMethod(hoverStatusChangedCallBack, jsonObject);
                                }
                            }
                        };
                    }
                }
                return topPositionInfo;
            }
            return null;
        }

        @Override
        public boolean isBottomView(int section) {
            // Bottom hover is reported only when the struct returns bottom-hover info for this
            // section and that info's viewType equals the section index.
            HoverInfo hoverInfo = mCurrentModuleStruct.getHoverTopInfo(PMConstant.HoverType.BOTTOM, section, PMConstant.DefaultCellType.CELL);
            if (hoverInfo != null && hoverInfo.viewType == section) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isHeaderBottomView(int section) {
            HoverInfo hoverInfo = mCurrentModuleStruct.getHoverTopInfo(PMConstant.HoverType.BOTTOM, section, PMConstant.DefaultCellType.HEADER);
            if (hoverInfo != null && hoverInfo.viewType == section) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isFooterBottomView(int section) {
            HoverInfo hoverInfo = mCurrentModuleStruct.getHoverTopInfo(PMConstant.HoverType.BOTTOM, section, PMConstant.DefaultCellType.FOOTER);
            if (hoverInfo != null && hoverInfo.viewType == section) {
                return true;
            }
            return false;
        }

        @Override
        public SetBottomFunction getSetBottomFunctionInterface() {
            // The page container is used as the bottom setter when it implements
            // SetBottomFunction; the header and footer variants below return the same object.
            if (PicassoAgent.this.pageContainer instanceof SetBottomFunction) {
                return (SetBottomFunction) PicassoAgent.this.pageContainer;
            }
            return null;
        }

        @Override
        public SetBottomFunction getHeaderSetBottomFunctionInterface() {
            if (PicassoAgent.this.pageContainer instanceof SetBottomFunction) {
                return (SetBottomFunction) PicassoAgent.this.pageContainer;
            }
            return null;
        }

        @Override
        public SetBottomFunction getFooterSetBottomFunctionInterface() {
            if (PicassoAgent.this.pageContainer instanceof SetBottomFunction) {
                return (SetBottomFunction) PicassoAgent.this.pageContainer;
            }
            return null;
        }

        @Override
        public boolean hasFooterForSection(int sectionIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            // A footer exists only when the section has a footer cell item; the header check below
            // works the same way.
            return sectionItem != null && sectionItem.footerCellItem != null;
        }

        @Override
        public int getFooterViewType(int rowIndex) {
            // The argument is used as a section index into mSectionItemList; the footer's view
            // type is the one stored in its cell item data.
            return mSectionItemList.get(rowIndex).footerCellItem.getCellItemData().viewType;
        }

        @Override
        public int getFooterViewTypeCount() {
            // Fixed count independent of the module's data; the header variant below returns
            // another fixed value.
            return 1000;
        }

        @Override
        public boolean hasHeaderForSection(int sectionIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            return sectionItem != null && sectionItem.headerCellItem != null;
        }

        @Override
        public int getHeaderViewType(int rowIndex) {
            return mSectionItemList.get(rowIndex).headerCellItem.getCellItemData().viewType;
        }

        @Override
        public int getHeaderViewTypeCount() {
            return 10000;
        }

        @Override
        public void updateFooterView(View footerView, final int rowIndex, ViewGroup parent) {
            // The argument is a section index; the footer's cell item is bound before its section
            // and row are set.
            final PicassoModuleSectionItem sectionItem = mSectionItemList.get(rowIndex);
            updateCellView(footerView, sectionItem.footerCellItem);

            // footer cells use row index -2
            if (footerView instanceof PMBaseMarginView) {
                ((PMBaseMarginView) footerView).setSectionRow(rowIndex, -2);
            }

            // Footer clicks pass -2 as the row, while header clicks pass HEADER_FOOTER_ROW_INDEX
            // (-1).
            footerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickCell(rowIndex, -2, sectionItem.footerCellItem);
                }
            });
        }

        @Override
        public View onCreateFooterView(ViewGroup parent, int rowIndex) {
            // The argument is the footer view type, turned into a view with the FOOTER cell kind;
            // views without layout params get MATCH_PARENT width (-1) and WRAP_CONTENT height
            // (-2).
            View footerView = createViewByViewType(rowIndex, PMConstant.DefaultCellType.FOOTER);
            if (footerView != null && footerView.getLayoutParams() == null) {
                footerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            }
            return footerView;
        }

        @Override
        public void updateHeaderView(View headerView, final int rowIndex, ViewGroup parent) {
            // Same binding as the footer, with -1 as the row index for both the view and clicks.
            final PicassoModuleSectionItem sectionItem = mSectionItemList.get(rowIndex);
            updateCellView(headerView, sectionItem.headerCellItem);

            if (headerView instanceof PMBaseMarginView) {
                ((PMBaseMarginView) headerView).setSectionRow(rowIndex, -1);
            }

            headerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickCell(rowIndex, HEADER_FOOTER_ROW_INDEX, sectionItem.headerCellItem);
                }
            });
        }

        @Override
        public View onCreateHeaderView(ViewGroup parent, int rowIndex) {
            // Header views are created from the view type with the HEADER cell kind and get the
            // same default layout params as footers.
            View headerView = createViewByViewType(rowIndex, PMConstant.DefaultCellType.HEADER);
            if (headerView != null && headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            }
            return headerView;
        }

        @Override
        public View emptyView() {
            // Built fresh on each call; it shows the module's "emptyMessage" when the current
            // module info has a non-empty one.
            PMEmptyView emptyView = new PMEmptyView(getContext());
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            if (mCurrentModuleStruct != null && mCurrentModuleStruct.moduleInfo != null && !TextUtils.isEmpty(mCurrentModuleStruct.moduleInfo.optString("emptyMessage"))) {
                emptyView.setEmptyText(mCurrentModuleStruct.moduleInfo.optString("emptyMessage"));
            }
            return emptyView;
        }

        @Override
        public ItemClickInterface.ItemClickListener getOnItemClickListener() {
            return new ItemClickInterface.ItemClickListener() {
                @Override
                public void onItemClick(View view, int sectionIndex, int rowIndex) {
                    // Row clicks look up the cell item directly in the current section list and
                    // pass it to clickCell.
                    final PicassoModuleCellItemInterface cellItem = mSectionItemList.get(sectionIndex).cellItemList.get(rowIndex);
                    clickCell(sectionIndex, rowIndex, cellItem);
                }
            };
        }

        /**
         * Only normal and waterfall cell items react. Their click listener receives {"index",
         * "row", "section", "data", "context"}; e.g. section 1 row 3 gives row 3, section 1, the
         * view info's "data" (or an empty object) and the injected JS context (or an empty
         * object).
         */
        private void clickCell(int sectionIndex, int rowIndex, PicassoModuleCellItemInterface cellItem) {
            if (cellItem instanceof PicassoModuleNormalCellItem || cellItem instanceof PicassoModuleWaterFallCellItem) {
                PicassoModuleViewItemInterface viewItem = (PicassoModuleViewItemInterface) cellItem;
                PicassoModuleViewItemData viewItemData = viewItem.getViewItemData();
                JSONObject viewInfo = viewItemData.viewInfo;
                JSONObject clickInfo = new JSONObject();
                try {
                    clickInfo.put("index", PicassoAgent.this.index);
                    clickInfo.put("row", rowIndex);
                    clickInfo.put("section", sectionIndex);
                    clickInfo.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
                    clickInfo.put("context", (viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject()));
                } catch (JSONException e) {
                    //do nothing
                }
                viewItem.getViewItemData().clickItemListener.onItemClick(viewItem, viewItemData, clickInfo);
            }
        }

        private PicassoModuleSectionItem getSectionItem(int sectionIndex) {
            // Returns null when there are no sections, but does not check that the index is in
            // range.
            return mSectionItemList == null || mSectionItemList.size() == 0 ? null : mSectionItemList.get(sectionIndex);
        }

        private PicassoModuleCellItemInterface getCellItem(int sectionIndex, int rowIndex) {
            PicassoModuleSectionItem sectionItem = getSectionItem(sectionIndex);
            // Unlike the bounds-checked overload above, this returns null only for an empty or
            // missing list and otherwise indexes directly.
            return sectionItem == null || sectionItem.cellItemList == null || sectionItem.cellItemList.size() == 0 ? null : sectionItem.cellItemList.get(rowIndex);
        }

        private Object getCellValue(int sectionIndex, int rowIndex, String key) {
            PicassoModuleCellItemInterface cellItem = getCellItem(sectionIndex, rowIndex);
            return cellItem == null || cellItem.getCellInfo() == null ? null : cellItem.getCellInfo().opt(key);
        }

        @Override
        public ExposeScope getExposeScope() {
            // Module-level exposure counts once, at pixel scope, with zero required duration and
            // stay time.
            return ExposeScope.PX;
        }

        @Override
        public int maxExposeCount() {
            return 1;
        }

        @Override
        public long exposeDuration() {
            return 0L;
        }

        @Override
        public long stayDuration() {
            return 0L;
        }

        /**
         * Module exposure is logged only when the current module info has "viewMgeInfo": its
         * "category" picks the statistics channel and "bid", "cid" and custom labels are written
         * with the current page key.
         */
        @Override
        public void onExposed(int section) {
            if (mCurrentModuleStruct != null && mCurrentModuleStruct.moduleInfo != null) {
                JSONObject viewInfo = mCurrentModuleStruct.moduleInfo;
                JSONObject viewMgeInfo = viewInfo.optJSONObject("viewMgeInfo");
                if (viewMgeInfo != null) {
                    Map<String, Object> customInfo = PMUtils.getMgeInfoLab(viewMgeInfo);
                    String referUrl = Clock.getPageKey(PicassoAgent.this.getHostFragment().getActivity());

                    Statistics.getChannel(viewMgeInfo.optString("category"))
                            .writeExposure(referUrl, viewMgeInfo.optString("bid"), customInfo, viewMgeInfo.optString("cid"));
                }
            }
        }

        /**
         * Per-cell exposure settings match the module-level ones: pixel scope, once, no minimum
         * duration or stay.
         */
        @Override
        public ExposeScope getExposeScope(int section, int row) {
            return ExposeScope.PX;
        }

        @Override
        public int maxExposeCount(int section, int row) {
            return 1;
        }

        @Override
        public long exposeDuration(int section, int row) {
            return 0L;
        }

        @Override
        public long stayDuration(int section, int row) {
            return 0L;
        }

        @Override
        public void onExposed(int section, int row, int flag) {
            // The cell item is told it was exposed first; then its "viewMgeInfo", possibly null,
            // is passed to PMViewUtils.exposeView.
            PicassoModuleCellItemInterface cellItem = getCellItem(section, row);
            if (cellItem != null) {
                cellItem.onExpose(section, row);
            }
            if (cellItem != null && cellItem.getCellInfo() != null) {
                JSONObject viewMgeInfo = cellItem.getCellInfo().optJSONObject("viewMgeInfo");
                exposeView(viewMgeInfo);
            }
        }

        private void exposeView(JSONObject viewMgeInfo) {
            PMViewUtils.exposeView(viewMgeInfo, PicassoAgent.this.getHostFragment().getActivity());
        }

        /**
         * Header and footer cells use the same single pixel-scope exposure as normal cells.
         */
        @Override
        public ExposeScope getExtraCellExposeScope(int section, CellType cellType) {
            return ExposeScope.PX;
        }

        @Override
        public int maxExtraExposeCount(int section, CellType cellType) {
            return 1;
        }

        @Override
        public long extraCellExposeDuration(int section, CellType cellType) {
            return 0L;
        }

        @Override
        public long extraCellStayDuration(int section, CellType cellType) {
            return 0L;
        }

        @Override
        public void onExtraCellExposed(int section, CellType cellType, int row) {
            // Header and footer both report HEADER_FOOTER_ROW_INDEX (-1) as their row; other extra
            // cell types are ignored.
            if (cellType == CellType.HEADER || cellType == CellType.FOOTER) {
                PicassoModuleSectionItem sectionItem = getSectionItem(section);
                if (sectionItem != null && sectionItem.headerCellItem != null && cellType == CellType.HEADER) {
                    sectionItem.headerCellItem.onExpose(section, HEADER_FOOTER_ROW_INDEX);
                    JSONObject viewMgeInfo = sectionItem.headerCellItem.getCellInfo().optJSONObject("viewMgeInfo");
                    exposeView(viewMgeInfo);
                } else if (sectionItem != null && sectionItem.footerCellItem != null && cellType == CellType.FOOTER) {
                    sectionItem.footerCellItem.onExpose(section, HEADER_FOOTER_ROW_INDEX);
                    JSONObject viewMgeInfo = sectionItem.footerCellItem.getCellInfo().optJSONObject("viewMgeInfo");
                    exposeView(viewMgeInfo);
                }
            }
        }
    }

    /**
     * Set by an anchor tab's layout callback and read by the anchor listener and the add/remove
     * helpers.
     */
    private PMTabView hoverAnchorTab;

    /**
     * Inflated and attached to the page root at most once by updateViewAfterCompute; hidden but
     * not detached in onDestroy.
     */
    private PMWrapperPicassoView hoverWrapperPicassoView;

    /**
     * Public so dialog-showing code can assign it; onDestroy destroys and clears it.
     */
    public PMDialog pmDialog;

    public PMNormalView normalViewWithContextMenu;

    /**
     * Null until a JS fetch or debug reload has created the host, and again after onDestroy.
     */
    public PMHostWrapper getHost() {
        return host;
    }

    public AgentBridge getBridge() {
        return bridge;
    }

    /**
     * Delegates straight to the agent bridge.
     */
    public void gotoLogin() {
       bridge.gotoLogin();
    }

    /**
     * Returns the inherited page container field.
     */
    public AgentPageConfig getPageContainer() {
        return pageContainer;
    }

}
