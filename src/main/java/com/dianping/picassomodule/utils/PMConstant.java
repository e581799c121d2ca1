package com.dianping.picassomodule.utils;

/**
 * The enums shared with the module scripts. Scripts send and receive them as ordinals, so the
 * order of each enum is the protocol (the script bundle that fixes it is not in the app; this
 * order is the one the native callers imply).
 */
public class PMConstant {

    public enum PicassoModuleViewType {
        PicassoView, PicassoVCView
    }

    public enum VCViewComputeStep {
        First, Second
    }

    public enum DefaultCellType {
        CELL, HEADER, FOOTER
    }

    /**
     * A cell's "type" in the module description.
     */
    public enum PicassoModuleCellType {
        PicassoModuleCellTypeNormal, PicassoModuleCellTypeGrid, PicassoModuleCellTypeTab, PicassoModuleCellTypeHoverTop,
        PicassoModuleCellTypeHoverBottom, PicassoModuleCellTypeScroll, PicassoModuleCellTypeWaterFall
    }

    /**
     * The native view of a cell: a scroll cell is a plain scroll or a pager by its scroll style.
     */
    public enum PicassoModuleViewCellType {
        PicassoModuleCellTypeNormal, PicassoModuleCellTypeGrid, PicassoModuleCellTypeTab, PicassoModuleCellTypeHoverTop,
        PicassoModuleCellTypeHoverBottom, PicassoModuleCellTypeScrollNormal, PicassoModuleCellTypeScrollViewPager,
        PicassoModuleCellTypeWaterFall
    }

    public enum SectionType {
        NORMAL, WATERFALL
    }

    public enum LoadingStatus {
        Done, Loading, Fail, Empty
    }

    public enum ModuleOnAppearType {
        Appear, ScrollInFromTop, ScrollInFromBottom, PageBack
    }

    public enum ModuleOnDisappearType {
        Disappear, ScrollOutFromTop, ScrollOutFromBottom, Goahead, Goback
    }

    /**
     * Where a hover cell stops, after AutoStopTop.NONE.
     */
    public enum AutoStopHoverType {
        Section, Module
    }

    public enum HoverType {
        TOP, BOTTOM
    }

    public enum PopAnimationType {
        PopAnimationTypeNone, PopAnimationTypeFade, PopAnimationTypeLeft, PopAnimationTypeRight, PopAnimationTypeTop,
        PopAnimationTypeBottom
    }

    public enum ScrollStyle {
        Normal, Page, LoopPage, GalleryPage, GalleryLoopPage
    }

    public enum ArrowPositionType {
        CellCenter, ContentCenter, ContentTop, ContentBottom
    }

    public enum ContextActionStyle {
        Normal, Destructive
    }

    /**
     * In the order of Typeface's styles.
     */
    public enum FontStyle {
        Normal, Bold, Italic, BoldItalic
    }

    public enum SendMsgType {
        SendEvent, CallModuleMethod
    }

    public enum ShareResultStatus {
        Success, Fail, Cancel
    }
}
