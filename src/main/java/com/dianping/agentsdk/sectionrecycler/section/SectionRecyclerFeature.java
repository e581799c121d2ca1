package com.dianping.agentsdk.sectionrecycler.section;

import android.graphics.drawable.Drawable;

/**
 * The gap above and below each section (px) and what fills it.
 */
public interface SectionRecyclerFeature {
    float getSectionHeaderHeight(int sectionIndex);

    float getSectionFooterHeight(int sectionIndex);

    Drawable getHeaderDrawable(int section);

    Drawable getFooterDrawable(int section);
}
