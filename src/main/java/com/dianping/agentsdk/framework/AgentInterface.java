/*
 * Lifecycle calls a page passes to each of its modules, plus the module's cells and the host name
 * and index that identify it among the page's modules.
 */
package com.dianping.agentsdk.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * One module of a Shield page. Its cells come from getSectionCellInterface.
 */
public interface AgentInterface {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    Bundle saveInstanceState();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    SectionCellInterface getSectionCellInterface();

    String getHostName();

    void setHostName(String hostName);

    String getIndex();

    void setIndex(String index);
}
