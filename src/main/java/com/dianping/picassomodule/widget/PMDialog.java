/*
 * Full-screen translucent dialog that hosts one Picasso view wrapper and passes clicks on that
 * view to the item's listener. It can run pop-in and pop-out animations. show starts the pop-in
 * animation after the window appears. dismiss plays the pop-out animation and closes the window
 * only when that animation ends, so the animation types must be set before show or dismiss for
 * them to take effect.
 */
package com.dianping.picassomodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;

import com.dianping.picassomodule.PicassoAgent;
import com.dianping.picassomodule.R;
import com.dianping.picassomodule.objects.PicassoModuleViewItemData;
import com.dianping.picassomodule.protocols.PicassoModuleViewItemInterface;
import com.dianping.picassomodule.utils.PMConstant;
import com.dianping.picassomodule.utils.PMViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PMDialog extends Dialog {

  private Animation popInAnimation;
  private Animation popOutAnimation;
  /**
   * Invoked when the window's content root receives a click.
   */
  TapMaskListener tapMaskListener;
  PMWrapperPicassoView wrapperPicassoView;

  public interface TapMaskListener {
    void onClick();
  }

  public PMDialog(@NonNull Context context) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    init();
  }

  private void init() {
    // The window background set here is the dim layer behind the inflated layout.
    getWindow().setBackgroundDrawableResource(R.color.pm_dialog_background);

    setContentView(R.layout.pm_picasso_dialog);

    wrapperPicassoView = (PMWrapperPicassoView) findViewById(R.id.wrapper_picasso_view);

    findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        tapMaskListener.onClick();
      }
    });
  }

  public void paintPicassoViewInput(PicassoAgent picassoAgent, final PicassoModuleViewItemData viewItemData) {
    PMViewUtils.paintPicassoInput(picassoAgent, wrapperPicassoView, viewItemData);
  }

  public void setMarginByViewInfo(JSONObject viewInfo) {
    wrapperPicassoView.setMarginByViewInfo(viewInfo);
  }

  public void setPicassoViewClickListener(PicassoModuleViewItemData viewItemData, PicassoModuleViewItemInterface viewItem) {

    // The payload carries "data" from viewInfo, or an empty object if absent, and "context" from
    // jsContextInject, or an empty object. A JSONException is swallowed, so the listener still
    // receives whatever was built.
    wrapperPicassoView.getPicassoView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JSONObject viewInfo = viewItemData.viewInfo;
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("data", viewInfo.has("data") ? viewInfo.opt("data") : new JSONObject());
          jsonObject.put("context", viewItemData.jsContextInject != null ? viewItemData.jsContextInject : new JSONObject());
        } catch (JSONException e){}
        viewItemData.clickItemListener.onItemClick(viewItem, viewItemData,jsonObject);
      }
    });
  }

  public void setPopInAnimationType(PMConstant.PopAnimationType animationType) {
    // crateTransitionAnimation may return null, and then show runs with no animation. Otherwise
    // the animation runs for 300 ms.
    popInAnimation = PMViewUtils.crateTransitionAnimation(true, animationType);
    if (popInAnimation != null) {
      popInAnimation.setDuration(300);
    }
  }

  public void setPopOutAnimationType(PMConstant.PopAnimationType animationType) {
    popOutAnimation = PMViewUtils.crateTransitionAnimation(false, animationType);
    if (popOutAnimation != null) {
      popOutAnimation.setDuration(300);
      popOutAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // The identity check lets only this pop-out animation close the dialog. super.dismiss
          // skips the overridden dismiss, which would otherwise start the animation again.
          if (popOutAnimation == animation) {
            PMDialog.super.dismiss();
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    }
  }

  public void setView(int layoutId) {
    setContentView(layoutId);
  }

  @Override
  public void show() {
    super.show();
    if (popInAnimation != null) {
      wrapperPicassoView.startAnimation(popInAnimation);
    }
  }

  @Override
  public void dismiss() {
    if (popOutAnimation != null) {
      wrapperPicassoView.startAnimation(popOutAnimation);
    } else {
      super.dismiss();
    }
  }

  public void destroy() {
    // Dismisses at once, without the pop-out animation
    super.dismiss();
  }

  public void setTapMaskListener(TapMaskListener tapMaskListener) {
    this.tapMaskListener = tapMaskListener;
  }

}
