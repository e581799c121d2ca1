/*
 * Adapts a PicassoModulesFragment to the module host interface while acting as the Picasso view
 * controller. The data hub, module name, subscriptions and script content updates are all
 * delegated to the fragment. Paint requests reach the fragment only while it still has a context.
 * The wrapper starts with a PMNavBar bound to the fragment, which setNavBar can replace. No
 * HoloAgent is provided, and login and events do nothing.
 */
package com.dianping.picassomodule.utils;

import android.content.Context;

import com.dianping.agentsdk.agent.HoloAgent;
import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassocontroller.widget.NavigatorBar;
import com.dianping.picassomodule.fragments.PicassoModulesFragment;
import com.dianping.picassomodule.protocols.PicassoModuleHostInterface;
import com.dianping.picassomodule.widget.PMNavBar;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscription;

public class PMFragmentHostWrapper extends PicassoViewController implements PicassoModuleHostInterface {

    private PicassoModulesFragment mPicassoModulesFragment;

    private NavigatorBar mNavBar;

    public PMFragmentHostWrapper(Context context, PicassoModulesFragment fragment, String name) {
        super(context, name);
        mPicassoModulesFragment = fragment;

        mNavBar = new PMNavBar(mPicassoModulesFragment.getContext(), mPicassoModulesFragment);
    }

    @Override
    public HoloAgent getHoloAgent() {
        // Fragment hosts have no agent, so callers receive null here.
        return null;
    }

    @Override
    public AgentDataHub getWhiteBoard() {
        return mPicassoModulesFragment.getWhiteBoard();
    }

    @Override
    public String getPicassoName() {
        return mPicassoModulesFragment.getPicassoJsName();
    }

    @Override
    public void addSubscription(Subscription s) {
        mPicassoModulesFragment.addSubscription(s);
    }

    @Override
    public void gotoLogin() {
    }

    public void onRefresh() {
        // Asks the script controller, by name, to run its onRefresh method.
        callControllerMethod("onRefresh");
    }

    @Override
    public void updatePicassoJsNameContentDic(Map<String, String> dic) {
        mPicassoModulesFragment.updatePicassoJsNameContentDic(dic);
    }

    @Override
    public void sendEvent(JSONObject eventInfo) {

    }

    @Override
    public void painting(JSONObject paintingInfo) {
        // A fragment with no context is not attached, so painting is skipped.
        if (mPicassoModulesFragment.getContext() != null) {
            mPicassoModulesFragment.painting(paintingInfo);
        }
    }

    @Override
    public void setNavBar(NavigatorBar navBar) {
        // Replaces the PMNavBar created in the constructor; getNavBar then returns this bar.
        mNavBar = navBar;
    }

    @Override
    public NavigatorBar getNavBar() {
        return mNavBar;
    }
}
