package com.dianping.judas.interfaces;

import android.view.View;

import com.dianping.widget.view.GAUserInfo;

import java.util.List;
import java.util.Map;

/**
 * For setting the GA page: name, view list.
 */
public interface GAPageInfoProvider {

    /**
     * Get page name
     * @return GA page name
     */
    public String getPageName();

    /**
     * This is deprecated, along with getGAViews and getCloneUserInfo. The page name, the screen,
     * header and footer heights, and needShowGAView are the members still in use.
     */
    @Deprecated
    public List<String> getGAViewMarked();

    /**
     * return all the GA view so that we can send the view id to GA
     * @return views watch by GA
     */
    @Deprecated
    public Map<View, String> getGAViews();

    /**
     * Get the screen height of the GA page to track the GA view weather showed on current screen
     * @return GA Screen height
     */
    public int getGAScreenHeight();

    /**
     * Get the view height of the footer if exist.
     * @return footer height
     */
    public int getGAFooterHeight();

    /**
     * Get the view height of the header if exist.
     * @return header height
     */
    public  int getGAHeaderHeight();

    /**
     * Mark the GA view should be tracked or not.
     * If return true, all the view will be tracked, otherwise, only the view which provides USER INFO would be tracked.
     * @return weather need to capture all view no matter weather has the user info.
     */
    public boolean needShowGAView();

    /**
     * Get the last used GA user info data container.
     * @return last GA user info.
     */
    @Deprecated
    public GAUserInfo getCloneUserInfo();

}
