/*
 * Drives a scroll-tab page whose tab bar and per-tab agent setup come from JSON passed to
 * painting. painting builds a tab cell item from that JSON and turns its script-rendered view
 * items into PicassoVCInput objects. It computes them asynchronously, then builds TabConfigModel
 * entries from tabConfigs. updateScrollTab pushes the cell item into the tab view and the configs
 * into the scroll-tab framework. It runs at once when nothing needs computing, otherwise from the
 * subscriber. The agent is its own ScrollTabHost, forwarding tab calls to a PMTabModuleView.
 */
package com.dianping.picassomodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.eunomia.ModuleManager;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picasso.rx.PicassoSubscription;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.items.PicassoModuleTabCellItem;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMExecEnvironment;
import com.dianping.picassomodule.utils.PMScrollTabHostWrapper;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.utils.PicassoModuleDebug;
import com.dianping.picassomodule.utils.PicassoModuleDemoConfigs;
import com.dianping.picassomodule.widget.PMTabModuleView;
import com.dianping.picassomodule.widget.tab.OnTabClickListener;
import com.dianping.shield.components.ScrollTabHost;
import com.dianping.shield.components.scrolltab.ConfigurableScrollTabAgent;
import com.dianping.shield.components.scrolltab.model.TabConfigModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class PicassoScrollTabAgent extends ConfigurableScrollTabAgent implements ScrollTabHost{

    /**
     * Created in onCreate and returned by tabView; the ScrollTabHost methods above ignore calls
     * made before it exists.
     */
    private PMTabModuleView tabModuleView;
    /**
     * Replaced on every painting and read by updateScrollTab for the tab view contents, the
     * selected index and the cellInfo flags.
     */
    private PicassoModuleTabCellItem mTabCellItem;
    private JSONObject mTabModuleInfo;
    private List<TabConfigModel> tabConfigModels;
    private PicassoSubscription mSubscribeComputingVCModels;
    public PMExecEnvironment execEnvironment = new PMExecEnvironment(this);
    /**
     * False while a VC input computation is in flight; set true when there is nothing to compute
     * or when results arrive.
     */
    private boolean isFinishComputeViewInput = true;
    /**
     * Collects every input created across all paintings so onDestroy can destroy each one; entries
     * are never removed.
     */
    private List<PicassoVCInput> vcInputList = new ArrayList<>();

    @Override
    public void setTabs(String[] tabs) {
        if(tabModuleView!=null) {
            tabModuleView.setTabs(tabs);
        }
    }

    @Override
    public void setSelected(int position) {
        if(tabModuleView!=null) {
            tabModuleView.setSelected(position);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if(tabModuleView!=null) {
            tabModuleView.setVisibility(visibility);
        }
    }

    @Override
    public void setOnTabClickedListener(ScrollTabHost.OnTabClickedListener listener) {
        // tab clicks are handled by the listener set on tabModuleView in onCreate
    }

    public PicassoScrollTabAgent(Fragment fragment, AgentBridge agentBridge, AgentPageConfig config) {
        super(fragment, agentBridge, config);
    }

    @Override
    public View tabView() {
        return tabModuleView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        execEnvironment.create(new PMExecEnvironment.HostCreator() {
            @Override
            public PicassoViewController create(String jsName) {
                return new PMScrollTabHostWrapper(getContext(), PicassoScrollTabAgent.this, jsName);
            }
        });

        if (tabModuleView == null) {
            tabModuleView = new PMTabModuleView(getContext());
        }
        tabModuleView.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position, View tabView) {
                // Only positions that map to a displayed tab (display index 0 or more) switch
                // pages, and the raw position, not the display index, is passed on.
                int displayPosition = tabModuleView.getDisplayIndex(position);
                if (displayPosition >= 0) {
                    switchToPage(position);
                }
            }
        });

        // Registers this agent as the tab widget, so the framework's setTabs, setSelected and
        // setVisibility calls land on tabModuleView.
        setTabWidget(this);
        tabModuleView.setHoloAgent(this);
    }

    @Override
    public void onDestroy() {
        // An unfinished computation is cancelled before the inputs and environment it uses are
        // destroyed.
        if (mSubscribeComputingVCModels != null) {
            mSubscribeComputingVCModels.unsubscribe();
        }
        for(PicassoVCInput vc : vcInputList) {
            vc.destroy();
        }
        execEnvironment.destroy();
        super.onDestroy();
    }

    public void gotoLogin() {
        this.bridge.gotoLogin();
    }

    public void painting(JSONObject tabModuleInfo) {
        if (getContext() != null) {

            mTabModuleInfo = tabModuleInfo;
            // Any computation left over from an earlier painting is cancelled before new inputs
            // are built.
            if (mSubscribeComputingVCModels != null) {
                mSubscribeComputingVCModels.unsubscribe();
            }
            List<PicassoModuleViewItemInterface> diffCellItems = this.setupComputingModuleStructAndGetDiffCellItems(tabModuleInfo);
            // Only items of the PicassoVCView type need a computed input, and the array built next
            // matches this list position for position.
            List<PicassoModuleViewItemInterface> diffVCInfo = PMViewUtils.filterViewItemByViewType(diffCellItems, PMConstant.PicassoModuleViewType.PicassoVCView);
            final List<PicassoModuleViewItemInterface> diffViewItemsForPicassoVCView = diffVCInfo;
            final PicassoVCInput[] viewInputArray = this.createViewInputArrayForDiffViewItems(diffViewItemsForPicassoVCView);
            // With no inputs, the flag is set true here and updateScrollTab runs at the end, after
            // the tab configs exist.
            if (viewInputArray==null || viewInputArray.length==0) {
                setFinishComputeViewInput(true);
            }
            if(viewInputArray!=null && viewInputArray.length!=0) {
                setFinishComputeViewInput(false);
                mSubscribeComputingVCModels = PicassoVCInput.computeAllObservable(getContext(), viewInputArray)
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
                                setFinishComputeViewInput(true);
                                for (int i = 0; i < vcModels.size(); i++) {
                                    // Results are matched to view items by position, which relies
                                    // on vcModels keeping the order of viewInputArray.
                                    PicassoModuleViewItemInterface viewItem = diffViewItemsForPicassoVCView.get(i);
                                    viewItem.setPicassoVCInput(vcModels.get(i));
                                }
                                //don't reload viewItems until the last vcInput finish compute
                                if (isFinishComputeViewInput) {
                                    updateScrollTab();
                                }
                            }
                        });
            }

            // The minimum tab count changes only when the key is present, so an absent key keeps
            // the earlier value.
            if (mTabModuleInfo.has("minShowTabCount")) {
                setMinTabCount(mTabModuleInfo.optInt("minShowTabCount"));
            }

            // Must run before the synchronous updateScrollTab below, which passes tabConfigModels
            // to setTabConfigs.
            getTabConfigModel();

            if (viewInputArray==null || viewInputArray.length==0) {
                updateScrollTab();
            }
        }
    }

    /**
     * Requires painting to have set mTabCellItem and tabConfigModels.
     */
    private void updateScrollTab() {
        tabModuleView.update(mTabCellItem);
        // lazyLoad defaults to true when cellInfo lacks the key. The shared-whiteboard argument is
        // the negation of independentWhiteBoard, so an absent key means a shared board, while
        // {"independentWhiteBoard": true} passes false.
        boolean lazyLoad = true;
        if (mTabCellItem.getCellInfo().has("lazyLoad")) {
            lazyLoad = mTabCellItem.getCellInfo().optBoolean("lazyLoad");
        }

        setTabConfigs(tabConfigModels, mTabCellItem.selectIndex, !mTabCellItem.getCellInfo().optBoolean("independentWhiteBoard"),lazyLoad);
    }

    private void setFinishComputeViewInput(boolean finishComputeViewInput) {
        this.isFinishComputeViewInput = finishComputeViewInput;
    }

    private List<TabConfigModel> getTabConfigModel() {
        // The list is rebuilt on each call; with no tabConfigs array, or an empty one, no tabs are
        // configured.
        tabConfigModels = new ArrayList<>();
        JSONArray jsonArray = this.mTabModuleInfo.optJSONArray("tabConfigs");
        if(jsonArray==null || jsonArray.length() == 0) {
            return tabConfigModels;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJson = jsonArray.optJSONObject(i);
            if(itemJson!=null) {
                // The tab id is the entry's array position as text, so a skipped non-object entry
                // leaves a gap: valid entries at 0 and 2 get ids "0" and "2".
                TabConfigModel model = new TabConfigModel(String.valueOf(i), itemJson.optString("title"));
                String containerKey = itemJson.optString("configKey");
                List<ArrayList<String>> moduleKeys = null;
                // Module keys resolve in the same order as in the container agent: module manager,
                // then demo configs, then the entry's own moduleKeys array.
                if(!TextUtils.isEmpty(containerKey)) {
                    moduleKeys = ModuleManager.getInstance().getModuleNames(getContext(), containerKey);
                    // fall back to the demo configs when no module list is registered for this key
                    if(moduleKeys == null || moduleKeys.size() == 0) {
                        moduleKeys = PicassoModuleDemoConfigs.getInstance().getAgentInfoList(containerKey);
                    }
                }

                if(moduleKeys == null || moduleKeys.size() == 0) {
                    moduleKeys = PMUtils.changeJsonTwoDimensionData(itemJson, "moduleKeys");
                }
                ArrayList<ArrayList<String>> tabConfigsMoudleKeys = new ArrayList<>();
                tabConfigsMoudleKeys.addAll(moduleKeys);
                model.setModuleKeys(tabConfigsMoudleKeys);
                JSONObject extraInfoJson = itemJson.optJSONObject("extraInfo");
                Gson gson = new Gson();
                // Gson maps an untyped JSON object into a HashMap and turns numbers into Double
                // values, e.g. 3 becomes 3.0; a missing extraInfo gives an empty map.
                HashMap params = extraInfoJson == null ? new HashMap() : gson.fromJson(extraInfoJson.toString(), HashMap.class);
                model.setExtraInfo(params);
                tabConfigModels.add(model);
            }
        }
        return tabConfigModels;
    }

    private List<PicassoModuleViewItemInterface> setupComputingModuleStructAndGetDiffCellItems(JSONObject mCellInfo) {
        List<PicassoModuleViewItemInterface> diffCellItems = new ArrayList<>();
        // A new cell item replaces the previous one on each painting, and the view items it
        // reports are copied into a new list.
        mTabCellItem = new PicassoModuleTabCellItem(this);
        List<PicassoModuleViewItemInterface> viewItemInfos = mTabCellItem.diffViewItemsForCellInfo(mCellInfo);
        diffCellItems.addAll(viewItemInfos);
        return diffCellItems;
    }

    private PicassoVCInput[] createViewInputArrayForDiffViewItems(List<PicassoModuleViewItemInterface> diffViewItems){
        // Returns null rather than an empty array; painting treats both the same, as nothing to
        // compute.
        if (diffViewItems==null || diffViewItems.size() == 0) {
            return null;
        }

        PicassoVCInput[] diffViewInputs = new PicassoVCInput[diffViewItems.size()];
        for(int i=0; i< diffViewItems.size(); i++) {
            PicassoModuleViewItemInterface viewItem = diffViewItems.get(i);
            PicassoVCInput viewInput = new PicassoVCInput();
            // Registered before any computation starts, so onDestroy destroys it even if the
            // computation never completes.
            vcInputList.add(viewInput);
            viewInput.pageName = viewItem.getViewItemData().jsName;
            viewInput.widthDp = viewItem.getViewItemData().width;
            viewInput.heightDp = viewItem.getViewItemData().height;

            // Script content comes from the environment's name-to-content map; in debuggable
            // builds, a non-empty debug script for the same name takes precedence.
            viewInput.jsContent = execEnvironment.mPicassoJsNameContentDic.get(viewInput.pageName);

            if (PicassoManager.isDebuggable()) {
                String jsContent = PicassoModuleDebug.getInstance().debugJsForName(viewInput.pageName);
                if (!TextUtils.isEmpty(jsContent)) {
                    viewInput.jsContent = jsContent;
                }
            }

            // Params become {"viewData": parsed jsonData or an empty object, "viewContext":
            // injected context}. If jsonData is not valid JSON, the exception skips both puts and
            // the params string is "{}".
            JSONObject paramJson = new JSONObject();
            try {
                JSONObject dataJson = TextUtils.isEmpty(viewItem.getViewItemData().jsonData) ? new JSONObject() : new JSONObject(viewItem.getViewItemData().jsonData);
                paramJson.put("viewData", dataJson);
                paramJson.put("viewContext", viewItem.getViewItemData().jsContextInject);
            } catch (JSONException e) {

            }
            viewInput.paramsJson = paramJson.toString();

            // Attaches this agent as the view item's listener target.
            PMViewUtils.setViewItemListener(viewItem, this);

            diffViewInputs[i] = viewInput;
        }
        return diffViewInputs;
    }

    public void addSubscription(Subscription subscription) {
        // Subscriptions are kept in the shared environment's list rather than in this agent.
        this.execEnvironment.mSubscriptionList.add(subscription);
    }

    public PicassoViewController getTabHost() {
        return execEnvironment.host;
    }
}
