package com.dianping.kmmhd.base.util;

import android.content.Intent;
import android.net.Uri;

import com.dianping.app.DPApplication;
import com.dianping.base.app.NovaActivity;
import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.util.ScreenUtils;

public final class AppRouter {

    public static void openLoginPage(NovaActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://login"));
            activity.startActivity(intent);
        }
    }


    public static void openDebugPage(NovaActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://kmmhddebug"));
            activity.startActivity(intent);
        }
    }

    public static void openAgentDebugPage(NovaActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://kmmagentdebug"));
            activity.startActivity(intent);
        }
    }

    public static void openUserAddDialog(NovaActivity activity, int animDirection) {
        if (activity != null) {
            int screenWidth = ScreenUtils.getScreenWidth(DPApplication.instance());
            // The side space is the screen width minus 540dp, split evenly, so the dialog stays
            // 540dp wide and centered; on a 1920px screen at density 2, 540dp is 1080px, leaving
            // 840px and 420px per side.
            int hSpace = screenWidth - ScreenUtils.dip2px(DPApplication.instance(), 540.0F);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://picassomodules?picassojs=KMMHDPicassoModules/picassoviewcontroller_useradd&notitlebar=1"));
            intent.putExtra("type", 2);
            intent.putExtra("anim_direction", animDirection);
            intent.putExtra("space_bottom", ScreenUtils.dip2px(DPApplication.instance(), 30.0F));
            intent.putExtra("space_top", ScreenUtils.dip2px(DPApplication.instance(), 30.0F));
            intent.putExtra("space_left", hSpace / 2);
            intent.putExtra("space_right", hSpace / 2);
            intent.putExtra("finish_on_touch_outside", false);
            intent.putExtra("has_corners", true);
            activity.startActivity(intent);
            // Called right after startActivity so the dialog enters with the direction's
            // animation; 0 gives the current activity no exit animation.
            activity.overridePendingTransition(BaseDialogActivity.getInAnimRes(animDirection), 0);
        }
    }

    public static void openUserInfoDialog(NovaActivity activity, int animDirection) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://picassomodules?picassojs=KMMHDPicassoModules/picassoviewcontroller_user_info&notitlebar=1"));
            intent.putExtra("type", 2);
            intent.putExtra("anim_direction", animDirection);
            intent.putExtra("space_bottom", ScreenUtils.dip2px(DPApplication.instance(), 19.0F));
            intent.putExtra("space_top", ScreenUtils.dip2px(DPApplication.instance(), 19.0F));
            // Fixed 72dp side margins, unlike the add dialog, so this dialog's width grows with
            // the screen.
            intent.putExtra("space_left", ScreenUtils.dip2px(DPApplication.instance(), 72.0F));
            intent.putExtra("space_right", ScreenUtils.dip2px(DPApplication.instance(), 72.0F));
            intent.putExtra("finish_on_touch_outside", false);
            intent.putExtra("has_corners", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(BaseDialogActivity.getInAnimRes(animDirection), 0);
        }
    }

    public static void openCashPage(NovaActivity activity) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmmhd://mainpage?tab=cash"));
            // CLEAR_TOP closes activities above an existing main page in the task instead of
            // stacking another one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
