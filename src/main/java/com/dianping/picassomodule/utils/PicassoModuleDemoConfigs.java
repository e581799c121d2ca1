/*
 * Maps each demo page name to the rows of Picasso module paths that the page should load. The
 * constructor fills a fixed table of thirteen pages. registerPage turns each nested string array
 * into nested lists. getAgentInfoList looks a page up by name. getInstance lazily creates one
 * shared instance, but the public constructor can also build separate copies, and each copy gets
 * its own table.
 */
package com.dianping.picassomodule.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicassoModuleDemoConfigs {
    private static PicassoModuleDemoConfigs instance;
    /**
     * Keyed by page name. Each value is an ordered list of rows, and each row is an ArrayList of
     * module path strings. Only registerPage writes it and only getAgentInfoList reads it.
     */
    Map<String,List<ArrayList<String>>> mapConfigAgentList;//pageName -> agentList
    /**
     * Creates the shared instance on the first call and returns that same object afterwards. There
     * is no locking, so the null check and the assignment are not atomic.
     */
    public static PicassoModuleDemoConfigs getInstance() {
        if( instance == null ) {
            instance = new PicassoModuleDemoConfigs();
        }
        return  instance;
    }

    /**
     * Builds the whole table eagerly, so a finished instance never holds a partly registered map.
     */
    public PicassoModuleDemoConfigs() {
        initConfig();
    }

    /**
     * Starts from a fresh HashMap, so calling this again would drop any earlier registrations
     * rather than merge with them. Every inner array here holds one path, so each row becomes a
     * one-element list. For example, "picassomodule_demo_status" yields four such rows in the
     * order written.
     */
    private void initConfig() {
        mapConfigAgentList = new HashMap<>();
        registerPage("picassomodule_demo_main",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_intro_module"},
        });
        registerPage("picassomodule_demo_status",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_status_loading_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_status_loading_fail_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_status_loading_more_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_status_empty_module"}
        });
        registerPage("picassomodule_demo_section",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_section_link_type_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_section_separator_line_module"}
        });
        registerPage("picassomodule_demo_cell",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_cell_background_color_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_cell_select_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_cell_separator_line_style_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_cell_margin_module"}
        });
        registerPage("picassomodule_demo_grid",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_grid_base_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_grid_margin_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_grid_separator_line_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_grid_select_module"}
        });
        registerPage("picassomodule_demo_scroll",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_scroll_normal_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_scroll_page_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_scroll_looppage_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_scroll_gallerypage_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_scroll_vertical_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_scroll_select_module"}
        });
        registerPage("picassomodule_demo_hover",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_hover_top_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_hover_autostophover_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_hover_offset_margin_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_hover_view_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_hover_bottom_module"}
        });
        registerPage("picassomodule_demo_tab",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_tab_normal_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_tab_scroll_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_tab_select_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_tab_custom_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_tab_anchor_module"}
        });
        registerPage("picassomodule_demo_pop",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_pop_normal_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_pop_bottom_module"}
        });
        registerPage("picassomodule_demo_list",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_list_tab_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_list_cell_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_list_section_module"},
                new String[]{"PicassoModuleDemo/picasso_module_demo_list_grid_module"}
        });
        registerPage("picassomodule_demo_tabmodule",new String[][]{
                new String[]{"PicassoModuleDemo/picassotab_module_demo_vertical_module"},
                new String[]{"PicassoModuleDemo/picassoscrolltab_module_demo_horizontal_module"}
        });

        registerPage("picassomodule_demo_vcview",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_vcview_countdown_module"}
        });
        registerPage("picassomodule_demo_knb",new String[][]{
                new String[]{"PicassoModuleDemo/picasso_module_demo_knb_module"}
        });

    }

    /**
     * Copies rows and entries in their given order. Registering the same pageName twice replaces
     * the earlier list, because HashMap.put overwrites. An empty outer array stores an empty list
     * under the name, not a missing key.
     */
    private void registerPage( String pageName,String[][] agentModules) {
        List<ArrayList<String>> agentList = new ArrayList<>();
        for( int i = 0; i < agentModules.length; i++ ) {
            String[] agentInfo = agentModules[i];
            ArrayList<String> agintInfoList = new ArrayList();
            for( int j = 0; j < agentInfo.length;j++ ) {
                agintInfoList.add(agentInfo[j]);
            }
            agentList.add(agintInfoList);
        }
        mapConfigAgentList.put(pageName,agentList);
    }

    /**
     * A null name returns null before the map is touched. An unknown name also yields null from
     * the map, so callers must handle null in both cases. The stored list itself is returned, so a
     * caller that edits it changes the table.
     */
    public List<ArrayList<String>> getAgentInfoList( String pageName) {
        if( pageName == null ) {
            return null;
        }
        return mapConfigAgentList.get(pageName);
    }
}
