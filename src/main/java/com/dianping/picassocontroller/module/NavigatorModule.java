/*
 * Native module that scripts call as "navigator" to set the title, the left and right items and
 * the style of their host's navigation bar. Each public method wraps its change in a NavBarAction
 * and passes it to onNavBar. onNavBar posts the action to the host's UI thread and applies it only
 * if the host has a nav bar when it runs. Taps are routed to the caller's responder through
 * clickListener.
 */
package com.dianping.picassocontroller.module;

import android.graphics.Color;
import android.view.View;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.registry.TypeMarker;
import com.dianping.picassocontroller.annotation.PicassoMethod;
import com.dianping.picassocontroller.annotation.PicassoModule;
import com.dianping.picassocontroller.bridge.CallbackResponder;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.vc.PicassoViewController;
import com.dianping.picassocontroller.widget.NavigatorBar;

/**
 * Sets the host's nav bar. A tap on the title or an item is sent to the responder as an action,
 * with the item's index ({} for the title).
 */
@PicassoModule(name = "navigator")
public class NavigatorModule {

    /**
     * Filled by gson from the script's argument by field name; the whole object, titleColor
     * included, is handed to the bar as it came.
     */
    @TypeMarker
    public static class NavItemArgument {
        public String title;
        public String titleColor;
    }

    @TypeMarker
    public static class NavItemsArgument {
        /**
         * Each entry is one bar item; an argument without items reaches the bar as a null array.
         */
        public NavItemArgument[] items;
    }

    @TypeMarker
    public static class NavBarStyleArgument {
        public String backgroundColor;
        public String shadowColor;
        /**
         * A primitive, so an argument without hidden reads as false.
         */
        public boolean hidden;
    }

    @PicassoMethod
    public void setTitle(final PicassoHost host, final NavItemArgument argument, final CallbackResponder responder) {
        onNavBar(host, new NavBarAction() {
            @Override
            public void apply(NavigatorBar navBar) {
                navBar.setTitle(argument, clickListener(responder));
            }
        });
    }

    @PicassoMethod
    public void setLeftItems(final PicassoHost host, final NavItemsArgument argument, final CallbackResponder responder) {
        onNavBar(host, new NavBarAction() {
            @Override
            public void apply(NavigatorBar navBar) {
                navBar.setLeftItems(argument.items, clickListener(responder));
            }
        });
    }

    @PicassoMethod
    public void setRightItems(final PicassoHost host, final NavItemsArgument argument, final CallbackResponder responder) {
        onNavBar(host, new NavBarAction() {
            @Override
            public void apply(NavigatorBar navBar) {
                navBar.setRightItems(argument.items, clickListener(responder));
            }
        });
    }

    /**
     * A colour left out keeps the bar's present one.
     */
    @PicassoMethod
    public void setStyle(final PicassoHost host, final NavBarStyleArgument argument) {
        onNavBar(host, new NavBarAction() {
            @Override
            public void apply(NavigatorBar navBar) {
                if (argument.backgroundColor != null) {
                    try {
                        navBar.setBackgroundColor(Color.parseColor(argument.backgroundColor));
                    } catch (IllegalArgumentException ignored) {
                        // a colour that cannot be read keeps the present one
                    }
                }
                if (argument.shadowColor != null) {
                    try {
                        navBar.setShadowColor(Color.parseColor(argument.shadowColor));
                    } catch (IllegalArgumentException ignored) {
                        // a colour that cannot be read keeps the present one
                    }
                }
                // Applied on every call, so a call that sets only colours also shows a hidden bar.
                navBar.setHidden(argument.hidden);
            }
        });
    }

    private interface NavBarAction {
        void apply(NavigatorBar navBar);
    }

    /**
     * Runs on the main thread; a host without a nav bar is left alone.
     */
    private void onNavBar(PicassoHost host, final NavBarAction action) {
        // The host must be a PicassoViewController; any other host type throws ClassCastException
        // before anything is posted.
        final PicassoViewController controller = (PicassoViewController) host;
        controller.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The bar is looked up when the task runs on the UI thread, not when the script
                // called, so a host whose bar is gone by then is skipped.
                if (controller.getNavBar() != null) {
                    action.apply(controller.getNavBar());
                }
            }
        });
    }

    private View.OnClickListener clickListener(final CallbackResponder responder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title and every item share this kind of listener, so the index comes only
                // from the tag the bar stored on the tapped view under id_picasso_index.
                responder.onAction(new JSONBuilder().put("index", view.getTag(R.id.id_picasso_index)).toJSONObject());
            }
        };
    }
}
