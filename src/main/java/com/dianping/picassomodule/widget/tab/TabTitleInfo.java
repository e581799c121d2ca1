package com.dianping.picassomodule.widget.tab;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs as titles: the texts, the gap between them (dp), and for normal and selected titles their
 * size (sp), typeface style and colour; the tab height (dp) and whether the slide bar is as wide
 * as its title.
 */
public class TabTitleInfo {
    List<String> titles = new ArrayList<>();
    int gap;
    int titleSize;
    int selectedTitleSize;
    boolean slideBarWrapTitle;
    int typeFace;
    int selectedTypeFace;
    int tabHeight;
    String titleColor;
    String selectedTitleColor;

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setTitleSize(int titleSize, int selectedTitleSize) {
        this.titleSize = titleSize;
        this.selectedTitleSize = selectedTitleSize;
    }

    public void setSlideBarWrapTitle(boolean slideBarWrapTitle) {
        this.slideBarWrapTitle = slideBarWrapTitle;
    }

    public void setTypeFace(int typeFace, int selectedTypeFace) {
        this.typeFace = typeFace;
        this.selectedTypeFace = selectedTypeFace;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public void setTitleColor(String titleColor, String selectedTitleColor) {
        this.titleColor = titleColor;
        this.selectedTitleColor = selectedTitleColor;
    }
}
