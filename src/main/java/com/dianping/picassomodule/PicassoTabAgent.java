/*
 * Turns a page JSON into a pinned tab bar whose tabs are drawn with Picasso views, and builds the
 * tab configurations that decide which modules each tab scrolls to. painting() parses the JSON
 * into view items that need computing and splits them into plain Picasso items and view-controller
 * (VC) items. It builds one input per item, computes both kinds asynchronously, and refreshes the
 * agent cell once both kinds have finished. When tab names arrive through setTabs, the VC widths
 * are recomputed from the tab count and the computation runs again. onDestroy cancels pending
 * computations and releases every VC input and the execution environment.
 */
package com.dianping.picassomodule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.agentsdk.framework.AgentUtils;
import com.dianping.agentsdk.feature.SetTopFunction;
import com.dianping.agentsdk.framework.AgentBridge;
import com.dianping.agentsdk.framework.AgentPageConfig;
import com.dianping.agentsdk.framework.SectionCellInterface;
import com.dianping.agentsdk.framework.SetTopParams;
import com.dianping.eunomia.ModuleManager;
import com.dianping.picasso.PicassoInput;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picasso.rx.PicassoSubscription;
import com.dianping.picassocontroller.vc.PicassoVCInput;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassomodule.items.PicassoModuleTabCellItem;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMExecEnvironment;
import com.dianping.picassomodule.utils.PMTabHostWrapper;
import com.dianping.picassomodule.utils.PMUtils;
import com.dianping.picassomodule.utils.PMViewUtils;
import com.dianping.picassomodule.utils.PicassoModuleDebug;
import com.dianping.picassomodule.utils.PicassoModuleDemoConfigs;
import com.dianping.picassomodule.widget.PMTabModuleView;
import com.dianping.picassomodule.widget.tab.OnTabClickListener;
import com.dianping.shield.components.ConfigurableTabAgent;
import com.dianping.shield.components.ScrollTabHost;
import com.dianping.shield.components.model.TabConfig;
import com.dianping.shield.entity.CellType;
import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.feature.AgentTopFeature;
import com.dianping.shield.feature.ExposeFeature;
import com.dianping.shield.node.adapter.hotzone.HotZone;
import com.dianping.shield.viewcell.CellAdapterBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Tab协议park中数据结构对应的Agent
 */
public class PicassoTabAgent extends ConfigurableTabAgent implements ScrollTabHost {

    /**
     * Plain Picasso items, kept index-aligned with mInputArrayNeedCompute so that computed result
     * i is written back to item i.
     */
    List<PicassoModuleViewItemInterface> mDiffViewItemsForPicassoView;
    PicassoInput[] mInputArrayNeedCompute;
    /**
     * VC items, index-aligned with mViewInputArrayNeedCompute in the same way.
     */
    List<PicassoModuleViewItemInterface> mDiffViewItemsForPicassoVCView;
    PicassoVCInput[] mViewInputArrayNeedCompute;

    /**
     * Rebuilt on every painting; supplies the cell margin, xGap and picassoViewWidth used when tab
     * widths are recomputed.
     */
    private PicassoModuleTabCellItem mTabCellItem;
    private JSONObject mTabModuleInfo;
    private PicassoTabViewCell mViewCell;
    /**
     * Each subscription is cancelled before a new computation starts and again on destroy.
     */
    private PicassoSubscription mSubscribeComputingPicassoModels;// 计算pica input的subscibe
    private PicassoSubscription mSubscribeComputingVCModels;//计算pica vc input的subscibe

    /**
     * Rebuilt on every painting, but handed to resetTabConfig only while isAddHotZone is false.
     */
    private ArrayList<TabConfig> tabConfigModels;
    /**
     * isAddHotZone is set by the first painting or by a resume and cleared on pause; isFirstInit
     * stays true once a painting has applied the tab config, and lets onResume restart the
     * observer.
     */
    private boolean isAddHotZone = false;
    private boolean isFirstInit = false;

    // 计算pica input 标志
    private boolean isFinishComputeInput = true;
    /**
     * Each flag is true when its kind has nothing pending; the cell is refreshed only when both
     * are true.
     */
    private boolean isFinishComputeViewInput = true;

    /**
     * Holds every VC input created across all paintings, including those replaced by later
     * paintings, so that onDestroy can destroy each of them.
     */
    private List<PicassoVCInput> vcInputList = new ArrayList<>();

    // picasso运行结构体
    public PMExecEnvironment execEnvironment = new PMExecEnvironment(this);

    public PicassoTabAgent(Fragment fragment, AgentBridge agentBridge, AgentPageConfig agentPageConfig) {
        super(fragment, agentBridge, agentPageConfig);
    }

    /**
     * Height is the hover tab offset plus 10dp in px, or 0 before the tab view exists. For
     * example, an offset of 100px at density 3 gives 100 + 30 = 130. The existing zone object is
     * reused when its endY already matches.
     */
    @Override
    public HotZone defineHotZone() {
        int height=0;
        if(tabModuleView!=null){
            height = tabModuleView.getHoverTabOffset()+ AgentUtils.dip2px(getContext(),10.0F);
        }
        if (height == hotZoneYRange.endY) {
            return hotZoneYRange;
        } else {
            return new HotZone(0, height);
        }
    }

    /**
     * The host creator wraps each Picasso host in a PMTabHostWrapper bound to this agent, and the
     * agent registers itself as its own tab widget, so the tab callbacks below receive the tab
     * names and selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        execEnvironment.create(new PMExecEnvironment.HostCreator() {
            @Override
            public PicassoViewController create(String argument) {
                return new PMTabHostWrapper(getContext(), PicassoTabAgent.this, argument);
            }
        });
        setTabWidgets(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling the in-flight computations stops their onNext callbacks from writing inputs
        // into items or refreshing the cell after destroy.
        if (mSubscribeComputingPicassoModels != null) {
            mSubscribeComputingPicassoModels.unsubscribe();
        }
        if (mSubscribeComputingVCModels != null) {
            mSubscribeComputingVCModels.unsubscribe();
        }
        // Every VC input built by this agent is destroyed before the execution environment is
        // torn down.
        for (PicassoVCInput vcInput : vcInputList) {
            vcInput.destroy();
        }
        execEnvironment.destroy();
        super.onDestroy();
    }

    public void gotoLogin(){
        bridge.gotoLogin();
    }

    /**
     * 绘制模块:将cellinfo解析出差异数据，并且都保存到localvariles里面，哪些差异化cell扩展需要在调用super之前保存，统一有tabAgent创建input数据
     */
    public void painting(JSONObject pageJSON) {
    	// Painting is skipped while there is no context. mTabModuleInfo must be set before
    	// getTabConfigModel, which reads it.
    	if (getContext() != null) {
    		mTabModuleInfo = pageJSON;
    		List<PicassoModuleViewItemInterface> diffViewItems = setupComputingModuleStructAndGetDiffCellItems(pageJSON);
    		// Each item is routed by its view type: plain Picasso items get a PicassoInput and VC
    		// items get a PicassoVCInput.
    		mDiffViewItemsForPicassoView = PMViewUtils.filterViewItemByViewType(diffViewItems, PMConstant.PicassoModuleViewType.PicassoView);
    		mDiffViewItemsForPicassoVCView = PMViewUtils.filterViewItemByViewType(diffViewItems, PMConstant.PicassoModuleViewType.PicassoVCView);
    
    		mInputArrayNeedCompute = createInputArrayForDiffViewItems(mDiffViewItemsForPicassoView);
    		mViewInputArrayNeedCompute = createViewInputArrayForDiffViewItems(mDiffViewItemsForPicassoVCView);
    
    		// The first computation keeps the widths from the JSON; only a tab-count change
    		// triggers a recompute.
    		computePicassoInput(false);
    		// Without the key, any previously set minimum tab count stays in effect.
    		if (mTabModuleInfo.has("minShowTabCount")) {
    			setMinTabCount(mTabModuleInfo.optInt("minShowTabCount"));
    		}
    		getTabConfigModel();
    		// The tab config is reset only when isAddHotZone is false, which is the first painting
    		// or a painting after a pause that no resume has followed.
    		if (!isAddHotZone) {
    			isAddHotZone = true;
    			isFirstInit = true;
    			resetTabConfig(tabConfigModels);
    		}
    	}
    }

    /**
     * The tab count the widths were last computed for; it starts at 0, so the first non-empty tab
     * list always triggers a recompute.
     */
    int currentCount;
    /**
     * Splits the recycler width evenly among the tabs. For example, a 360dp width, a cell margin
     * of 30, an xGap of 10 and 4 tabs give a margin of 30 + 3*10 = 60 and a width of (360 - 60) /
     * 4 = 75 using integer division. Only VC inputs are resized, and currentCount is updated even
     * when there are none.
     */
    private void recomputePicassoInputByCount(int count) {
    	if (currentCount != count) {
    		currentCount = count;
    		// 重新计算宽度
    		if (mViewInputArrayNeedCompute != null && mViewInputArrayNeedCompute.length > 0) {
    			// The non-empty VC array guarantees that painting has already created
    			// mTabCellItem.
    			int cellMargin = mTabCellItem.getCellMargin() + (count - 1) * mTabCellItem.xGap;
    			int width = (PMUtils.px2dipCut(getContext(), PMViewUtils.getRecyclerWidth(this)) - cellMargin) / count;
    			mTabCellItem.picassoViewWidth = width;
    			for (PicassoVCInput vcInput : mViewInputArrayNeedCompute) {
    				vcInput.widthDp = width;
    			}
    			for (PicassoModuleViewItemInterface diffVCViewInterface : mDiffViewItemsForPicassoVCView) {
    				diffVCViewInterface.getViewItemData().width = width;
    			}
    			computePicassoInput(true);
    		}
    	}
    }

    /**
     * Cancels the previous run, then computes each non-empty kind separately. Each onNext marks
     * its kind done, writes the results back by index and refreshes the cell once both kinds are
     * done. When both kinds are empty, nothing is refreshed here.
     */
    private void computePicassoInput(final boolean reCompute) {

        if (mSubscribeComputingPicassoModels != null) {
            mSubscribeComputingPicassoModels.unsubscribe();
        }
        if (mSubscribeComputingVCModels != null) {
            mSubscribeComputingVCModels.unsubscribe();
        }

        // An empty kind counts as finished, so the other kind's completion alone can refresh the
        // cell.
        if (mInputArrayNeedCompute == null || mInputArrayNeedCompute.length == 0) {
            setFinishComputeInput(true);
        }

        if (mViewInputArrayNeedCompute == null || mViewInputArrayNeedCompute.length == 0) {
            setFinishComputeViewInput(true);
        }

        if (mInputArrayNeedCompute != null && mInputArrayNeedCompute.length != 0) {
            setFinishComputeInput(false);
            mSubscribeComputingPicassoModels = PicassoInput.computePicassoInputList(getContext(), mInputArrayNeedCompute)
                    .subscribe(new PicassoSubscriber<List<PicassoInput>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged, and this kind's flag stays false, so the
                            // other kind's onNext will not refresh the cell during this run.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(List<PicassoInput> picassoInputs) {
                            setFinishComputeInput(true);
                            // Index i matches mDiffViewItemsForPicassoView because the input array
                            // was built from that list in the same order.
                            for (int i = 0; i < picassoInputs.size(); i++) {
                                PicassoInput input = picassoInputs.get(i);
                                mDiffViewItemsForPicassoView.get(i).setPicassoInput(input);
                            }
                            if (isFinishComputeInput && isFinishComputeViewInput) {
                                updateAgentCell();
                            }
                        }
                    });
        }

        if (mViewInputArrayNeedCompute != null && mViewInputArrayNeedCompute.length != 0) {
            setFinishComputeViewInput(false);
            mSubscribeComputingVCModels = PicassoVCInput.computeAllObservable(getContext(), mViewInputArrayNeedCompute)
                    .subscribe(new PicassoSubscriber<List<PicassoVCInput>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(List<PicassoVCInput> picassoVCInputs) {
                            setFinishComputeViewInput(true);

                            for (int i = 0; i < picassoVCInputs.size(); i++) {
                                PicassoVCInput input = picassoVCInputs.get(i);
                                mDiffViewItemsForPicassoVCView.get(i).setPicassoVCInput(input);
                            }
                            if (isFinishComputeInput && isFinishComputeViewInput) {
                                // After a width recompute all VC inputs share one width, so the
                                // first one's width is copied to the tab cell item and the tab
                                // view redraws its Picasso views before the cell refresh.
                                if (reCompute) {
                                    PicassoVCInput vcInput = picassoVCInputs.get(0);
                                    mTabCellItem.picassoViewWidth = vcInput.widthDp;
                                    tabModuleView.updatePicassoView();
                                }
                                updateAgentCell();
                            }
                        }
                    });
        }
    }

    private void setFinishComputeInput(boolean isfinish){
        isFinishComputeInput = isfinish;
    }

    private void setFinishComputeViewInput(boolean isfinish){
        isFinishComputeViewInput = isfinish;
    }


    /**
     * Builds one TabConfig per JSON object in "tabConfigs", named by its array index. Entries that
     * are not objects are skipped but still use up an index, so names can jump, for example from
     * "0" to "2". A missing or empty array yields an empty list.
     */
    private ArrayList<TabConfig> getTabConfigModel() {
        tabConfigModels = new ArrayList<TabConfig>();
        JSONArray tabConfigArray = mTabModuleInfo.optJSONArray("tabConfigs");
        if (tabConfigArray != null && tabConfigArray.length() != 0) {
            for (int index = 0; index < tabConfigArray.length(); index++) {
                TabConfig model = new TabConfig(String.valueOf(index));
                JSONObject tabConfigJson = tabConfigArray.optJSONObject(index);
                if (tabConfigJson != null) {
                    List<ArrayList<String>> moduleKeys = null;
                    List<ArrayList<String>> extraModuleKeys = null;
                    String configKey = tabConfigJson.optString("configKey");
                    //判断有无configKey配置
                    if(!TextUtils.isEmpty(configKey)) {
                        // Module keys are resolved in order from ModuleManager, then from the demo
                        // configs, and finally from the inline "moduleKeys" array; extra keys
                        // follow the same chain.
                        moduleKeys = ModuleManager.getInstance().getModuleNames(getContext(), configKey);
                        if (moduleKeys == null || moduleKeys.size() == 0) {
                            moduleKeys = PicassoModuleDemoConfigs.getInstance().getAgentInfoList(configKey);
                        }
                    }
                    if (moduleKeys == null || moduleKeys.size() == 0) {
                        moduleKeys = PMUtils.changeJsonTwoDimensionData(tabConfigJson, "moduleKeys");
                    }
                    String extraConfigKey = tabConfigJson.optString("extraConfigKey");
                    if(!TextUtils.isEmpty(extraConfigKey)) {
                        extraModuleKeys = ModuleManager.getInstance().getModuleNames(getContext(), extraConfigKey);
                        if (extraModuleKeys == null || extraModuleKeys.size() == 0) {
                            extraModuleKeys = PicassoModuleDemoConfigs.getInstance().getAgentInfoList(extraConfigKey);
                        }
                    }
                    if (extraModuleKeys == null || extraModuleKeys.size() == 0) {
                        extraModuleKeys = PMUtils.changeJsonTwoDimensionData(tabConfigJson, "extraModuleKeys");
                    }
                    // The combined list holds both regular and extra modules, while moduleKeys keeps
                    // only the regular ones.
                    List<ArrayList<String>> allModules = new ArrayList<ArrayList<String>>();
                    allModules.addAll(moduleKeys);
                    allModules.addAll(extraModuleKeys);
                    model.allModuleKeys = allModules;
                    model.moduleKeys = moduleKeys;
                    tabConfigModels.add(model);
                }
            }
        }
        return tabConfigModels;
    }

    /**
     * 解析cellinfo数据、生成差异的cellitem数组
     *
     * @param tabModuleInfo
     * @return 差异的cellitem数组
     */
    private List<PicassoModuleViewItemInterface> setupComputingModuleStructAndGetDiffCellItems(JSONObject tabModuleInfo) {

        //差异的cell数组
        List<PicassoModuleViewItemInterface> allDiffCellItems = new ArrayList<PicassoModuleViewItemInterface>();

        // A new tab cell item is created per call, and it decides which views in the JSON need
        // Picasso inputs computed.
        mTabCellItem = new PicassoModuleTabCellItem(this);
        List<PicassoModuleViewItemInterface> bannerDiffCellItems = mTabCellItem.diffViewItemsForCellInfo(tabModuleInfo);                         //差异数据
        allDiffCellItems.addAll(bannerDiffCellItems);

        return allDiffCellItems;
    }

    /**
     * 获取差异cell中的input数组并且初始化,没有差异cell时返回null
     */
    private PicassoInput[] createInputArrayForDiffViewItems(List<PicassoModuleViewItemInterface> diffViewItems) {
        // Returns null rather than an empty array, and computePicassoInput treats null as already
        // finished.
        if (diffViewItems == null || diffViewItems.size() == 0) {
            return null;
        }
        PicassoInput[] inputArrayNeedCompute;
        //有差异的cell
            //input初始化
        inputArrayNeedCompute = new PicassoInput[diffViewItems.size()];
            for (int i = 0; i < diffViewItems.size(); i++) {
                PicassoModuleViewItemInterface diffViewItemInterface = diffViewItems.get(i);
                PicassoInput inputForCell = new PicassoInput();
	            inputForCell.name = diffViewItemInterface.getViewItemData().jsName;
	            inputForCell.jsonData = diffViewItemInterface.getViewItemData().jsonData;
	            inputForCell.width = diffViewItemInterface.getViewItemData().width;
	            inputForCell.height = diffViewItemInterface.getViewItemData().height;
	            // The layout script comes from the environment's name-to-content map. In
	            // debuggable builds, a non-empty debug path for the same name replaces it.
	            inputForCell.layoutString = execEnvironment.mPicassoJsNameContentDic.get(inputForCell.name);
	            inputForCell.setDefinedContext(diffViewItemInterface.getViewItemData().jsContextInject);

				// Picasso 开发调试
				if(PicassoManager.isDebuggable()){
					String urlPath = PicassoModuleDebug.getInstance().debugJsForName(inputForCell.name);
					if (!TextUtils.isEmpty(urlPath)) {
						inputForCell.layoutString = urlPath;
					}
				}

                // Registers this agent as the item's listener so that the item's view events reach
                // it.
                PMViewUtils.setViewItemListener(diffViewItemInterface, this);
                inputArrayNeedCompute[i] = inputForCell;
            }

        return inputArrayNeedCompute;
    }

    /**
     * Builds the VC inputs like the plain ones, but also records each input in vcInputList. Its
     * paramsJson is {"viewData": parsed jsonData, "viewContext": jsContextInject}; empty jsonData
     * becomes {}, and unparsable jsonData leaves the whole params as {}.
     */
    private PicassoVCInput[] createViewInputArrayForDiffViewItems(List<PicassoModuleViewItemInterface> diffViewItems) {
        if (diffViewItems == null || diffViewItems.size() == 0) {
            return null;
        }
        PicassoVCInput[] inputArrayNeedCompute;
        //有差异的cell
        //input初始化
        inputArrayNeedCompute = new PicassoVCInput[diffViewItems.size()];
        for (int i = 0; i < diffViewItems.size(); i++) {
            PicassoModuleViewItemInterface diffViewItemInterface = diffViewItems.get(i);
            PicassoVCInput inputForCell = new PicassoVCInput();
            vcInputList.add(inputForCell);
            inputForCell.pageName = diffViewItemInterface.getViewItemData().jsName;
            inputForCell.widthDp = diffViewItemInterface.getViewItemData().width;
            inputForCell.heightDp = diffViewItemInterface.getViewItemData().height;
            inputForCell.jsContent = execEnvironment.mPicassoJsNameContentDic.get(inputForCell.pageName);
			if(PicassoManager.isDebuggable()){
				String urlPath = PicassoModuleDebug.getInstance().debugJsForName(inputForCell.pageName);
				if(!TextUtils.isEmpty(urlPath)){
					inputForCell.jsContent = urlPath;
				}
			}
            JSONObject result = new JSONObject();
            try {
                JSONObject jsonObject = TextUtils.isEmpty(diffViewItemInterface.getViewItemData().jsonData) ? new JSONObject() : new JSONObject(diffViewItemInterface.getViewItemData().jsonData);
                result.put("viewData", jsonObject);
                JSONObject obj = diffViewItemInterface.getViewItemData().jsContextInject;
                result.put("viewContext", obj);

            } catch (JSONException e) {
            }
            inputForCell.paramsJson = result.toString();
            PMViewUtils.setViewItemListener(diffViewItemInterface, this);
            inputArrayNeedCompute[i] = inputForCell;
        }

        return inputArrayNeedCompute;
    }

    /**
     * Subscriptions are stored in the execution environment's list rather than on the agent.
     */
    public void addSubscription(Subscription s){
        execEnvironment.mSubscriptionList.add(s);
    }

    /**
     * Presents the tab bar as one section with a single row and a single view type, pinned to the
     * top, and reports exposure once for the whole bar.
     */
    private class PicassoTabViewCell extends CellAdapterBase implements ExposeFeature, AgentTopFeature {
    
        public PicassoTabViewCell(Context context) {
            super(context);
        }
    
        @Override
        public int getRowCount(int section) {
            return 1;
        }
    
        @Override
        public int getViewType(int section, int row) {
            return 0;
        }
    
        @Override
        public int getViewTypeCount() {
            return 1;
        }
    
        @Override
        public int getSectionCount() {
            // The bar is hidden until JSON exists and enough tabs exist. For example, with
            // minTabCount 2 and one tab name, it reports 0 sections.
            if (mTabModuleInfo != null && tabStrArray.size() >= minTabCount) {
                return 1;
            } else {
                return 0;
            }
        }
    
        @Override
        public View onCreateView(final ViewGroup parent, int viewType) {
            // Assigns the agent's tabModuleView. Until this runs, defineHotZone, setTabs,
            // setSelected and setVisibility do nothing.
            tabModuleView = new PMTabModuleView(getContext());
            tabModuleView.setOnTabClickListener(new OnTabClickListener() {
                @Override
                public void onTabClick(int allIndex, View view) {
                    // Maps the clicked tab's overall index to its displayed section; a negative
                    // result means there is nothing to scroll to.
                    int section = tabModuleView.getDisplayIndex(allIndex);
                    if (section >= 0) {
                        scrollToFirstAgent(section);
                    }
                }
            });
            tabModuleView.setHoloAgent(PicassoTabAgent.this);
            return tabModuleView;
        }
    
        @Override
        public void updateView(View view, int section, int row, ViewGroup parent) {
            tabModuleView.update(mTabCellItem);
            setTabs();
        }
    
        @Override
        public boolean isTopView(int section) {
            return true;
        }
    
        /**
         * "hoverOffset" is read in dp and converted to px. It is 0 when the JSON or the key is
         * missing.
         */
        @Override
        public SetTopParams getSetTopParams(int section) {
            int hoverOffset = 0;
            if (mTabModuleInfo != null) {
                hoverOffset = AgentUtils.dip2px(getContext(), mTabModuleInfo.optInt("hoverOffset"));        //重合偏移
            }
            return new SetTopParams(hoverOffset);
        }
    
        /**
         * Returns the page container only when it implements SetTopFunction, otherwise null.
         */
        public SetTopFunction getSetTopFunctionInterface() {
            if (pageContainer instanceof SetTopFunction)
                return (SetTopFunction) pageContainer;
            return null;
        }
    
    
        @Override
        public ExposeScope getExposeScope() {
            return ExposeScope.PX;
        }
    
        /**
         * The bar as a whole is reported at most once, with no required exposure or stay duration.
         */
        @Override
        public int maxExposeCount() {
            return 1;
        }
    
        @Override
        public long exposeDuration() {
            return 0;
        }
    
        @Override
        public long stayDuration() {
            return 0;
        }
    
        @Override
        public void onExposed(int section) {
            // Sends the "viewMgeInfo" object from the JSON as the exposure report, and only after
            // painting has stored the JSON.
            if (mTabModuleInfo != null) {
                PMViewUtils.exposeView(mTabModuleInfo.optJSONObject("viewMgeInfo"), getHostFragment().getActivity());
            }
        }

        // Only the tab bar as a whole is exposed: its rows and header and footer cells never are.
        @Override
        public ExposeScope getExposeScope(int section, int row) {
            return ExposeScope.PX;
        }

        @Override
        public int maxExposeCount(int section, int row) {
            return 0;
        }

        @Override
        public long exposeDuration(int section, int row) {
            return 0;
        }

        @Override
        public long stayDuration(int section, int row) {
            return 0;
        }

        /**
         * Row and extra-cell exposures forward to the section-level report.
         */
        @Override
        public void onExposed(int section, int row, int flag) {
            onExposed(section);
        }

        @Override
        public ExposeScope getExtraCellExposeScope(int section, CellType cellType) {
            return ExposeScope.PX;
        }

        @Override
        public int maxExtraExposeCount(int section, CellType cellType) {
            return 0;
        }

        @Override
        public long extraCellExposeDuration(int section, CellType cellType) {
            return 0;
        }

        @Override
        public long extraCellStayDuration(int section, CellType cellType) {
            return 0;
        }

        @Override
        public void onExtraCellExposed(int section, CellType cellType, int row) {
            onExposed(section);
        }
    }

    /**
     * 页面配置
     */

    @Override
    public void setTabConfig(ArrayList<TabConfig> tabConfigModels) {
        super.setTabConfig(tabConfigModels);
    }

    @Override
    public SectionCellInterface getSectionCellInterface() {
        // The view cell is created lazily once and reused for the agent's lifetime.
        if (mViewCell == null) {
            mViewCell = new PicassoTabViewCell(getContext());
        }
        return mViewCell;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing isAddHotZone lets onResume, or the next painting, restart the observer.
        stopObserver();
        isAddHotZone = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is restarted only after a painting has applied the tab config at least
        // once.
        if (!isAddHotZone && isFirstInit)
        {
            startObserver();
            isAddHotZone = true;
        }
    }

    public PicassoViewController getTabHost() {
        return execEnvironment.host;
    }

    private PMTabModuleView tabModuleView;
    @Override
    public void setTabs(String[] itemTabNameArr) {
        if (tabModuleView != null) {
            tabModuleView.setTabs(itemTabNameArr);
            if (itemTabNameArr != null && itemTabNameArr.length > 0) {
                recomputePicassoInputByCount(itemTabNameArr.length);
            }
        }
    }

    @Override
    public void setSelected(int tabIndex) {
        if (tabModuleView != null) {
            tabModuleView.setSelected(tabIndex);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (tabModuleView != null) {
            tabModuleView.setVisibility(visibility);
        }
    }

    /**
     * The listener is ignored; tab clicks are handled by the listener set in onCreateView.
     */
    @Override
    public void setOnTabClickedListener(ScrollTabHost.OnTabClickedListener onTabClickedListener) {

    }

}
