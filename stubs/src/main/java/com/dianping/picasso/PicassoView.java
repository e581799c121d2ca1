// Stand-in for the Picasso SDK's PicassoView: holds the input or VC input it is given and takes its model's size (in debug mode also the debug project's layouts); nothing is drawn.
package com.dianping.picasso;

import android.content.Context;
import android.widget.FrameLayout;

import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.tools.DebugLayoutLoader;
import com.dianping.picassocontroller.tools.DebugReporter;
import com.dianping.picassocontroller.vc.PicassoVCInput;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class PicassoView extends FrameLayout {
    private PicassoInput picassoInput;
    private PicassoVCInput vcInput;
    private PicassoNotificationCenter.NotificationListener observer;
    private Subscription debugSubscription;

    public PicassoView(Context context) {
        super(context);
        setId(R.id.picasso_view);
    }

    /**
     * In debug mode the view takes the layouts the debug project pushes for its input.
     */
    public void setPicassoInput(PicassoInput input) {
        if (picassoInput == null && input != null && PicassoManager.isDebugMode()) {
            debugSubscription = DebugReporter.getInstance().getJsFileChangedObservable().subscribe(new Action1<JSONObject>() {
                @Override
                public void call(JSONObject projectInfo) {
                    DebugLayoutLoader.loadDebugLayout(PicassoView.this, projectInfo, picassoInput);
                }
            });
        }
        picassoInput = input;
        applySize(input == null ? null : input.viewModel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (debugSubscription != null) {
            debugSubscription.unsubscribe();
            debugSubscription = null;
        }
    }

    public void paintPicassoInput(PicassoVCInput input) {
        vcInput = input;
        applySize(input == null ? null : input.host != null ? input.host.picassoModel : input.getModel());
    }

    public PicassoInput getPicassoInput() {
        return picassoInput;
    }

    public PicassoVCInput getVCInput() {
        return vcInput;
    }

    public void setObserver(PicassoNotificationCenter.NotificationListener observer) {
        this.observer = observer;
    }

    /**
     * What a tap or other event in the rendered layout does: the observer gets it.
     */
    public void sendNotification(int viewId, String functionId, String eventName, String params) {
        if (observer != null) {
            observer.notificationName(viewId, functionId, eventName, params);
        }
    }

    private void applySize(PicassoModel model) {
        if (model != null && !model.isNull()) {
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth(Math.round(model.width * density));
            setMinimumHeight(Math.round(model.height * density));
        }
    }
}
