/*
 * Hosts a page whose module layout is driven by JavaScript. onCreate reads the launch parameters
 * (login requirement, script path, layout type) and registers a bundled script. onActivityCreated,
 * after an optional login round trip, fetches the named script through PicassoJSCacheManager and
 * hands the matching entry to a new PMFragmentHostWrapper. painting then applies a model JSON:
 * module list, separators, margins, pull-to-refresh, loading state, background, statistics and
 * background-mask view inputs, followed by resetAgents. Subscriptions, the pending fetch and the
 * host are all released in onDestroy.
 */
package com.dianping.picassomodule.fragments;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.agentsdk.framework.CellManagerInterface;
import com.dianping.agentsdk.manager.SectionRecyclerCellManager;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.eunomia.ModuleManager;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.cache.PicassoJSCacheManager;
import com.dianping.picasso.cache.PicassoJSModel;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picasso.rx.PicassoSubscription;
import com.dianping.picassocontroller.PicassoJsRegistry;
import com.dianping.picassocontroller.tools.DebugReporter;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassomodule.objects.PicassoDebugData;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMFragmentHostWrapper;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.utils.PicassoModuleDebug;
import com.dianping.picassomodule.utils.PicassoModuleDemoConfigs;
import com.dianping.picassomodule.widget.PMPageBgMaskView;
import com.dianping.shield.AgentConfigParser;
import com.dianping.shield.component.widgets.ScTitleBar;
import com.dianping.shield.component.widgets.ScTitleBarHost;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.manager.ReuseIdentifierCellManager;
import com.dianping.shield.sectionrecycler.layoutmanager.ShieldStaggeredGridLayoutManager;
import com.dianping.voyager.fragment.CommonShieldFragment;
import com.dianping.voyager.widgets.container.GCPullToRefreshBase;
import com.dianping.voyager.widgets.container.LoadErrorEmptyView;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Title bar calls are forwarded to the activity only when it implements ScTitleBarHost; otherwise
 * getScTitleBar returns null and setIsTransparentTitleBar does nothing.
 */
public class PicassoModulesFragment extends CommonShieldFragment implements ScTitleBarHost {
    /**
     * Meant as the needslogin value that requires login, though onActivityCreated compares against
     * the literal 1.
     */
    public static final int NEED_LOGIN = 1;

    /**
     * When shieldType equals this value, the page gets a two-span staggered grid and a
     * ReuseIdentifierCellManager instead of the defaults.
     */
    public static final int SHIELD_DATA = 1;

    private static final String PICASSO_MODULES_BUNDLE_FILENAME = "PicassoModule-bundle.js";

    /**
     * Replaced after each successful fetch or matching debug file change, with the previous
     * wrapper destroyed first.
     */
    private PMFragmentHostWrapper host = null;

    /**
     * Non-null only while a fetch is in flight; queryJSContent uses it to drop duplicate requests
     * and onDestroy to cancel.
     */
    private String picassoJsFetchId = null;

    /**
     * Full path from the "picassojs" parameter; an empty value disables fetching entirely.
     */
    private String mPicassoJsName;

    /**
     * Last path segment cut at its first dot, for example "pages/home.v2.js" gives "home"; used as
     * the key into mPicassoJsNameContentDic.
     */
    private String mPicassoBriefJsName;

    private Subscription mDebugSubscription;

    private Subscription mBackgroundColorSubscription;

    String pageInfoKey;

    OnStatisticsListener statisticsListener;

    private int needsLoginStatus;

    /**
     * Set once a script name is present, so onResume stops writing page views and leaves that to
     * updateMptInfo.
     */
    boolean isStatisticsByRemote = false;

    /**
     * Pending computation of view inputs for changed mask items; a new computation cancels the
     * previous one.
     */
    private PicassoSubscription mSubscribeComputingVCModels;

    int shieldType;
    String handleId;

    /**
     * Keyed by brief name, so two paths with the same brief name overwrite each other and the
     * later one wins.
     */
    public Map<String, String> mPicassoJsNameContentDic;
    /**
     * Filled through addSubscription; all entries are unsubscribed and the list is cleared in
     * onDestroy.
     */
    public List<Subscription> mSubscriptionList;
    /**
     * Cleared and refilled each time a non-empty set of changed items is converted to inputs.
     */
    private List<PicassoVCInput> vcInputList;

    private PMPageBgMaskView mPageBgMaskView;

    private String jsForPicassoModule;

    /**
     * When a listener is set, it receives mptInfo in place of built-in reporting, and onResume and
     * onPause skip their own page events.
     */
    public interface OnStatisticsListener {
        void onPageStatistics(JSONObject jsonObject);
    }

    public PicassoModulesFragment() {
        super();
        mPicassoJsNameContentDic = new HashMap<>();
        mSubscriptionList = new ArrayList<>();

        vcInputList = new ArrayList<>();

        mPageBgMaskView = new PMPageBgMaskView(this);
    }

    @Override
    public AgentPageConfig<?> initializePageContainer() {
        // The superclass result is cast so that the layout manager and page-level calls below are
        // available.
        pageContainer = (CommonPageContainer)super.initializePageContainer();
        if(SHIELD_DATA == this.shieldType) {
            // two spans, vertical orientation
            pageContainer.setLayoutManager(new ShieldStaggeredGridLayoutManager(2, 1));
        }
        return pageContainer;
    }

    @Override
    @NotNull
    public CellManagerInterface<?> initCellManager() {
        if(SHIELD_DATA == this.shieldType) {
            return new ReuseIdentifierCellManager(getContext());
        }
        return super.initCellManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Automatic page view and disappear events are turned off because this fragment writes
        // them itself.
        disableAutoStatistics(getActivity());

        needsLoginStatus = getIntParam("needslogin", 0);

        mPicassoJsName = getStringParam("picassojs");

        shieldType = getIntParam("shieldtype", 0);

        initStatistics();

        // Example: "a/b/list.js" splits to ["a","b","list.js"], the last segment is "list.js", and
        // the brief name becomes "list".
        if (!TextUtils.isEmpty(mPicassoJsName)) {
            String[] nameComponetsArray = mPicassoJsName.split("/");
            String picassoName = nameComponetsArray[nameComponetsArray.length - 1];
            //去除后缀
            mPicassoBriefJsName = picassoName.split("\\.")[0];
            isStatisticsByRemote = true;

            jsForPicassoModule = PicassoUtils.getFromAssets(getContext(), new String[]{PICASSO_MODULES_BUNDLE_FILENAME});
            // An empty bundle asset returns from onCreate early, so the debug and background-color
            // subscriptions below are never created.
            if(TextUtils.isEmpty(jsForPicassoModule)) {
                return;
            }
            PicassoJsRegistry.register("@dp/picasso-module", jsForPicassoModule);
        }

        // In debug builds, script file changes reported by DebugReporter can reload the page host
        // and update the debug store.
        if (PicassoManager.isDebuggable()) {
            mDebugSubscription = DebugReporter.getInstance().getJsFileChangedObservable().subscribe(new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    PicassoDebugData debugData = PicassoDebugData.parseFromJson(jsonObject);
                    picassoJSFileChanged(debugData);
                    PicassoModuleDebug.getInstance().picassoJSFileChanged(debugData);
                }
            });
        }

        // Any String posted under "pageBackgroundColor" on the whiteboard recolors the page;
        // non-string values are filtered out.
        mBackgroundColorSubscription = getWhiteBoard().observe("pageBackgroundColor").filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return o instanceof String;
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                String bgColor = (String)o;
                updateBackgroundColor(bgColor);
            }
        });
    }

    /**
     * Used by the retry button: an existing host refreshes itself, otherwise the script is fetched
     * again, which queryJSContent ignores while a fetch is pending.
     */
    private void refreshPage() {
        if(null != host) {
            host.onRefresh();
        } else if(!TextUtils.isEmpty(mPicassoJsName)) {
            queryJSContent();
        }
    }

    private void loadPageInfo() {
        queryJSContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the value 1 triggers the login check; any other value loads immediately.
        if (needsLoginStatus == 1) {
            if (isLogin()) {
                loadPageInfo();
            } else {
                gotoLogin();
                // Waits for a Boolean on "qm_login": true loads the page, false finishes the
                // activity; non-Boolean messages are ignored and the handler stays registered.
                handleId = getWhiteBoard().request("qm_login", new AgentDataHub.MessageHandler() {
                    @Override
                    public Object handleMessage(Object message) {
                        if (message instanceof Boolean) {
                            if ((Boolean) message) {
                                loadPageInfo();
                            } else {
                                getActivity().finish();
                            }
                            // Unsubscribing is posted to the main looper, so it runs after this
                            // handler has returned rather than during the message dispatch.
                            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // handleId is assigned from the request call's return value,
                                    // which has been stored by the time the posted runnable runs.
                                    if (!TextUtils.isEmpty(handleId)) {
                                        getWhiteBoard().unsubscribeAll(handleId);
                                    }
                                }
                            });
                        }
                        return null;
                    }
                });
            }
        } else {
            loadPageInfo();
        }

        pageContainer.setOnLoadRetryListener(new LoadErrorEmptyView.OnLoadRetryListener() {

            @Override
            public void loadRetry(View view) {
                refreshPage();

            }
        });
    }

    @Override
    public void onDestroy() {
        // A fetch still in flight is cancelled so its callback does not build a host after
        // destruction.
        if(picassoJsFetchId != null) {
            PicassoJSCacheManager.instance().cancelFetchedRequest(picassoJsFetchId);
        }

        if(null != mDebugSubscription) {
            mDebugSubscription.unsubscribe();
            mDebugSubscription = null;
        }

        if(null != mBackgroundColorSubscription) {
            mBackgroundColorSubscription.unsubscribe();
            mBackgroundColorSubscription = null;
        }

        for (Subscription subscription : mSubscriptionList) {
            subscription.unsubscribe();
        }
        mSubscriptionList.clear();

        if(null != mSubscribeComputingVCModels) {
            mSubscribeComputingVCModels.unsubscribe();
            mSubscribeComputingVCModels = null;
        }

        // The host is destroyed after every subscription is released and before the superclass
        // teardown.
        if(null != host) {
            host.onDestroy();
            host = null;
        }

        super.onDestroy();
    }

    private void queryJSContent() {
        // Skips when no script is named or a fetch is already running, so repeated refreshes start
        // at most one request.
        if(TextUtils.isEmpty(mPicassoJsName) || picassoJsFetchId != null) {
            return;
        }

        // The returned id is stored so the request can be deduplicated and cancelled.
        picassoJsFetchId = PicassoJSCacheManager.instance().fetchJs(mPicassoJsName, CacheType.CRITICAL, new PicassoJSCacheManager.FetchJSCallback() {
            @Override
            public void onFinished(String uri, PicassoJSModel js) {
                try {
                    // Cleared before any other work, so a later refresh can fetch again even if
                    // the steps below throw.
                    picassoJsFetchId = null;
                    // Every returned script is merged into the dictionary, not only the page
                    // script, because module views look up their own scripts there later.
                    updatePicassoJsNameContentDic(js.js);

                    // Null when no returned path has the page's brief name.
                    String contentForJsName = mPicassoJsNameContentDic.get(mPicassoBriefJsName);

                    if(PicassoManager.isDebuggable()) {
                        //for debug
                        String debugJs = PicassoModuleDebug.getInstance().debugJsForName(mPicassoBriefJsName);
                        if(!TextUtils.isEmpty(debugJs)) {
                            contentForJsName = debugJs;
                        }
                    }

                    if(null != host) {
                        host.onDestroy();
                    }
                    host = new PMFragmentHostWrapper(getContext(), PicassoModulesFragment.this, contentForJsName);
                    host.onLoad();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String uri, String reason) {
                // A failed fetch only clears the id and logs; the page is left as it was, and
                // retry can start a new fetch.
                picassoJsFetchId = null;
                Log.i("picasso", "onFailed");
            }
        });
    }

    /**
     * Each key is reduced to its brief name, for example "pages/item.card.js" becomes "item", and
     * existing entries with that name are overwritten.
     */
    public void updatePicassoJsNameContentDic(Map<String, String> newPicassoJsNameContentDic) {
        for (String aKey : newPicassoJsNameContentDic.keySet()) {
            String[] keys=aKey.split("/");
            String briefKey = keys[keys.length-1].split("\\.")[0];
            mPicassoJsNameContentDic.put(briefKey, newPicassoJsNameContentDic.get(aKey));
        }
    }

    public void addSubscription(Subscription subscription) {
        mSubscriptionList.add(subscription);
    }

    /**
     * Called with a model JSON: applies all page settings first, then resets the agents so they
     * are rebuilt under the new configuration.
     */
    public void painting(JSONObject mptModel) {
        updateVCInfo(mptModel);
        resetAgents();
    }

    /**
     * The module config is set before resetAgents runs in painting, and the mask computation
     * starts last, once page settings are in place.
     */
    private void updateVCInfo(JSONObject mptModel) {
        updateModulesConfig(mptModel);
        updateSeparatorLineInfo(mptModel.optJSONObject("separatorLineInfo"));
        updateSettingInfo(mptModel.optJSONObject("settingInfo"));
        updateDragRefreshInfo(mptModel.optJSONObject("dragRefreshInfo"));

        updateLoadingStatus(mptModel);

        updateBackgroundColor(mptModel);

        updateMptInfo(mptModel.optJSONObject("mptInfo"));

        updateBgMaskView(mptModel);
    }

    private void updateBgMaskView(JSONObject mptModel) {

        // Any running computation is cancelled so results from an older model cannot overwrite the
        // newer one.
        if(null != mSubscribeComputingVCModels) {
            mSubscribeComputingVCModels.unsubscribe();
        }

        // Only items that the mask view reports as changed are recomputed.
        List<PicassoModuleViewItemInterface> diffViewItems = mPageBgMaskView.computingAndGetDiffCellItems(mptModel);
        PicassoVCInput[] vcInputs = createViewInputArrayForDiffViewItems(diffViewItems);
        // With no changed items, success is reported at once and no asynchronous work starts.
        if(null == vcInputs || vcInputs.length == 0) {
            mPageBgMaskView.diffViewItemComputeSuccess();
            return;
        }
        // Computes every input together; the callback receives the results as one list.
        mSubscribeComputingVCModels = PicassoVCInput.computeAllObservable(getContext(), vcInputs)
                .subscribe(new PicassoSubscriber<List<PicassoVCInput>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<PicassoVCInput> vcModels) {
                // Results are matched to items by position, so result i belongs to
                // diffViewItems.get(i).
                for(int index = 0; index < vcModels.size(); ++index) {

                    diffViewItems.get(index).setPicassoVCInput(vcModels.get(index));

                }
                mPageBgMaskView.diffViewItemComputeSuccess();
            }
        });
    }

    /**
     * Returns null for a null or empty list, otherwise one input per item in the same order.
     */
    private PicassoVCInput[] createViewInputArrayForDiffViewItems(List<PicassoModuleViewItemInterface> diffViewItems) {

        // Read once per call and applied to every input created in it.
        boolean picassoCompatEnable = getWhiteBoard().getBoolean("picassoCompat");

        PicassoVCInput[] vcInputs;
        if(null == diffViewItems || diffViewItems.size() == 0) {
            vcInputs = null;
        } else {
            vcInputs = new PicassoVCInput[diffViewItems.size()];
            vcInputList.clear();

            for(int index = 0; index < diffViewItems.size(); ++index) {
                PicassoModuleViewItemInterface viewItem = diffViewItems.get(index);
                PicassoVCInput vcInput = new PicassoVCInput();
                vcInputList.add(vcInput);
                vcInput.pageName = viewItem.getViewItemData().jsName;
                vcInput.widthDp = viewItem.getViewItemData().width;
                vcInput.heightDp = viewItem.getViewItemData().height;

                // Content comes from the merged fetch results by the item's script name and can be
                // null if that name was never fetched.
                vcInput.jsContent = mPicassoJsNameContentDic.get(vcInput.pageName);

                if(PicassoManager.isDebuggable()) {
                    //for debug
                    String debugJs = PicassoModuleDebug.getInstance().debugJsForName(vcInput.pageName);
                    if(!TextUtils.isEmpty(debugJs)) {
                        vcInput.jsContent = debugJs;
                    }
                }

                // Params take the form {"viewData": parsed jsonData or {}, "viewContext":
                // jsContextInject}; if jsonData fails to parse, the exception is swallowed and the
                // params stay "{}".
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject jsonData = TextUtils.isEmpty(viewItem.getViewItemData().jsonData) ? new JSONObject() :
                            new JSONObject(viewItem.getViewItemData().jsonData);
                    jsonObject.put("viewData", jsonData);
                    jsonObject.put("viewContext", viewItem.getViewItemData().jsContextInject);
                } catch (JSONException e) {}

                vcInput.paramsJson = jsonObject.toString();

                if(picassoCompatEnable) {
                    vcInput.retainHost = true;
                }

                // Each item also gets its listener bound to this fragment before its input is
                // returned.
                PMViewUtils.setViewItemListener(viewItem, PicassoModulesFragment.this);

                vcInputs[index] = vcInput;
            }
        }
        return vcInputs;
    }

    /**
     * Module names come from ModuleManager for configKey, then the demo configs for that key, then
     * the model's "moduleKeys" array, each used only when the one before is null or empty.
     */
    private void updateModulesConfig(JSONObject mptModel) {
        if (mptModel != null) {
            List<ArrayList<String>> nameList = null;
            String configKey = mptModel.optString("configKey");
            if (!TextUtils.isEmpty(configKey)) {
                nameList = ModuleManager.getInstance().getModuleNames(getContext(), configKey);
                if (nameList == null || nameList.size() == 0) {
                    nameList = PicassoModuleDemoConfigs.getInstance().getAgentInfoList(configKey);
                }
            }
            if (nameList == null || nameList.size() == 0) {
                nameList = PMUtils.changeJsonTwoDimensionData(mptModel, "moduleKeys");
            }
            setShieldConfigInfo(AgentConfigParser.getShieldConfig(nameList));
        }
    }

    /**
     * Nothing happens unless the cell manager is a SectionRecyclerCellManager.
     */
    private void updateSeparatorLineInfo(JSONObject separatorLineInfo) {
        if (separatorLineInfo != null && getHostCellManager() instanceof SectionRecyclerCellManager) {
            if(separatorLineInfo.has("leftSeparatorMargin")) {
                ((SectionRecyclerCellManager) getHostCellManager()).setLeftSeparatorMargin((float) AgentUtils.dip2px(getContext(), separatorLineInfo.optInt("leftSeparatorMargin")));
            }
            if(separatorLineInfo.has("rightSeparatorMargin")) {
                ((SectionRecyclerCellManager) getHostCellManager()).setRightSeparatorMargin(AgentUtils.dip2px(getContext(), separatorLineInfo.optInt("rightSeparatorMargin")));
            }
            // Colors cascade: with only topLineColor "#ff0000" set, middle and bottom inherit it.
            // Only the bottom value is parsed and applied as the separator drawable.
            String topLineColorString = "";
            if(separatorLineInfo.has("topLineColor")) {
                topLineColorString = separatorLineInfo.optString("topLineColor");
            }
            String middleLineColorString = topLineColorString;
            if(separatorLineInfo.has("middleLineColor")) {
                middleLineColorString = separatorLineInfo.optString("middleLineColor");
            }
            String bottomLineColorString = middleLineColorString;
            if(separatorLineInfo.has("bottomLineColor")) {
                bottomLineColorString = separatorLineInfo.optString("bottomLineColor");
            }

            ColorDrawable colorDrawable = PMUtils.parseColorDrawable(bottomLineColorString);
            // An unparseable or empty color leaves the current separator drawable in place.
            if (colorDrawable != null) {
                ((SectionRecyclerCellManager) getHostCellManager()).setSeparatorDrawable(colorDrawable);
            }
        }
    }

    private void updateSettingInfo(JSONObject settingInfo) {
        if(null != settingInfo) {
            if(settingInfo.has("leftMargin")) {
                // Left and right margins are passed as given, with no dp conversion, unlike the
                // section header height.
                pageContainer.getPageLayout().setLeftMargin(settingInfo.optInt("leftMargin"));
            }
            if(settingInfo.has("rightMargin")) {
                pageContainer.getPageLayout().setRightMargin(settingInfo.optInt("rightMargin"));
            }
            if(getHostCellManager() instanceof SectionRecyclerCellManager) {
                if (settingInfo.has("sectionHeaderHeight")) {
                    ((SectionRecyclerCellManager) getHostCellManager()).setSectionHeaderHeight(AgentUtils.dip2px(getContext(), settingInfo.optInt("sectionHeaderHeight")));
                }
                if (settingInfo.has("heightForExtraLastSectionFooter")) {
                    // Only zero versus non-zero matters here: zero removes the extra footer, any
                    // other value enables it, and the number is not used as a height.
                    if (settingInfo.optInt("heightForExtraLastSectionFooter") == 0) {
                        ((SectionRecyclerCellManager) getHostCellManager()).setHasExtraLastSectionFooter(false);
                    } else {
                        ((SectionRecyclerCellManager) getHostCellManager()).setHasExtraLastSectionFooter(true);
                    }
                }
            }
        }
    }

    private void updateDragRefreshInfo(JSONObject dragRefreshInfo) {
        // Pull-down refresh can only be switched on here; false or a missing key leaves the
        // current mode unchanged.
        if(null != dragRefreshInfo && dragRefreshInfo.has("hasDragRefresh") && dragRefreshInfo.optBoolean("hasDragRefresh")) {
            pageContainer.setMode(GCPullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    }

    private void updateLoadingStatus(JSONObject mptModel) {
        if(mptModel.has("loadingStatus")) {
            int loadingStatus = mptModel.optInt("loadingStatus");
            // The number is compared against enum ordinals: Loading shows the spinner, Fail shows
            // the error view, and any other value shows content.
            if(loadingStatus == PMConstant.LoadingStatus.Loading.ordinal()) {
                pageContainer.showLoading();
            } else if(loadingStatus == PMConstant.LoadingStatus.Fail.ordinal()) {
                pageContainer.showLoadError();
            } else {
                pageContainer.showContent();
            }
        }
    }

    private void updateBackgroundColor(JSONObject mptModel) {
        if(mptModel.has("backgroundColor")) {
            String backgroundColorString = mptModel.optString("backgroundColor");
            updateBackgroundColor(backgroundColorString);
        }
    }

    private void updateBackgroundColor(String backgroundColorString) {
        int backgroundColor = PMUtils.parseColor(backgroundColorString);
        // parseColor returns Integer.MAX_VALUE for input it cannot read, and then the background
        // is left unchanged.
        if(Integer.MAX_VALUE != backgroundColor) {
            pageContainer.setPageBackgroundColor(backgroundColor);
        }
    }

    private void updateMptInfo(JSONObject mptInfo) {
        // isPaint is set after the first call whether mptInfo was present or not, so only the
        // first painting can report statistics.
        if (null != mptInfo && !isPaint) {
            if (null != statisticsListener) {
                statisticsListener.onPageStatistics(mptInfo);
            }else{
                if (mptInfo.has("cid")) {
                    sakstCid = mptInfo.optString("cid");
                }
                if (mptInfo.has("category")) {
                    sakstCategory = mptInfo.optString("category");
                }

                if (mptInfo.has("labs")) {
                    jsonLab = mptInfo.optJSONObject("labs");
                }
                // Without a "labs" key, jsonLab keeps the value from initStatistics, and the map
                // is rebuilt from that value.
                labMap = PMUtils.getLabMap(jsonLab);
                statisticsPageView();
            }

        }
        isPaint = true;
    }

    /**
     * 获取JS名称
     */
    public String getPicassoJsName() {
        return mPicassoJsName;
    }

    /**
     * Reloads the host only when the changed file's name equals the page's brief name; other names
     * are handled by PicassoModuleDebug.
     */
    private void picassoJSFileChanged(PicassoDebugData debugData) {

        Log.i("picassomodule","pmlog---picassoJSFileChanged:"+debugData.layoutFileName);

        String layoutFileName = debugData.layoutFileName;
        if (!TextUtils.isEmpty(layoutFileName)) {
            String content = debugData.content;
            // The debug content is used directly as the page script and bypasses the fetched
            // dictionary.
            if(layoutFileName.equals(mPicassoBriefJsName)) {
                if(null != host) {
                    host.onDestroy();
                }
                host = new PMFragmentHostWrapper(getContext(), PicassoModulesFragment.this, content);
                host.onLoad();
            }
        }
    }

    /**
     * Start from launch parameters in initStatistics and may be replaced by mptInfo on the first
     * painting.
     */
    String sakstCid, sakstCategory;
    JSONObject jsonLab;
    boolean isPaint = false;
    Map<String, Object> labMap;

    public void disableAutoStatistics(Activity activity) {
        // The key is derived from the hosting activity and is used for every later Statistics
        // call.
        pageInfoKey = Clock.getPageKey((Object) activity);
        Statistics.disableAutoPageView(pageInfoKey);
        Statistics.disableAutoPageDisappear(pageInfoKey);
    }

    private void initStatistics() {
        sakstCid = getStringParam("sakst_cid");
        sakstCategory = getStringParam("sakst_category");
        String lab = getStringParam("sakst_lab");
        try {
            // An invalid sakst_lab string is printed and ignored, leaving jsonLab and labMap
            // unset.
            if (!TextUtils.isEmpty(lab)) {
                jsonLab = new JSONObject(lab);
                labMap = PMUtils.getLabMap(jsonLab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cid and channel are always set; the page view is written only when both the key and cid are
     * non-empty, with an empty lab map if none was parsed.
     */
    private void statisticsPageView() {
        Statistics.setPageCid(pageInfoKey, sakstCid);
        Statistics.setPageChannel(pageInfoKey, sakstCategory);
        if (labMap == null) {
            labMap = new HashMap<String, Object>();
        }

        if(!TextUtils.isEmpty(pageInfoKey)&&!TextUtils.isEmpty(sakstCid)) {
            Statistics.getDefaultChannel().writePageView(pageInfoKey, sakstCid, labMap);
        }
    }

    private void statisticsPageDisappear() {
        if (labMap == null) {
            labMap = new HashMap<String, Object>();
        }
        if(!TextUtils.isEmpty(pageInfoKey)&&!TextUtils.isEmpty(sakstCid)) {
            Statistics.getDefaultChannel().writePageDisappear(pageInfoKey, sakstCid, labMap);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page views on resume are written only when no listener is set and no page script name
        // was given.
        if (null == statisticsListener && !isStatisticsByRemote) {
            statisticsPageView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disappear events are written on every pause without a listener, including pages whose
        // views were reported through mptInfo.
        if (null == statisticsListener) {
            statisticsPageDisappear();
        }
    }

    public void setStatisticsListener(OnStatisticsListener statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

    @Override
    public ScTitleBar getScTitleBar() {
        if (getActivity() instanceof ScTitleBarHost) {
            return ((ScTitleBarHost) getActivity()).getScTitleBar();
        }
        return null;
    }

    @Override
    public void setIsTransparentTitleBar(boolean isTransParentBar) {
        if (getActivity() instanceof ScTitleBarHost) {
            ((ScTitleBarHost) getActivity()).setIsTransparentTitleBar(isTransParentBar);
        }
    }

    public PMFragmentHostWrapper getFragmentHost() {
        return host;
    }

    public CommonPageContainer getCommonPageContainer() {
        return pageContainer;
    }
}
