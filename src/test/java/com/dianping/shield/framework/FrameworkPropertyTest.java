/*
 * Checks three reference wrappers built around a started page fragment. One reads the agent
 * manager and reports its name. One reads and writes the cell manager. One returns the host
 * itself. The page is started with no agent groups because only the host's members are read.
 */
package com.dianping.shield.framework;

import com.dianping.agentsdk.framework.AgentManagerInterface;
import com.dianping.voyager.fragment.CommonShieldFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FrameworkPropertyTest {

    // SHIELD-7
    @Test
    public void propertyReferencesReadAndWriteTheirHostsMembers() {
        CommonShieldFragment host = com.dianping.voyager.fragment.CommonShieldFragmentTest.startPage(new ArrayList<ArrayList<AgentGroupItem>>());
        AgentManagerInterface agentManager = host.getAgentManager();
        AgentManagerProperty agentManagerRef = new AgentManagerProperty(host);
        assertSame(agentManager, agentManagerRef.get());
        assertEquals("agentManager", agentManagerRef.getName());

        // The reference reads through getHostCellManager and writes the same member that
        // getCellManager returns.
        CellManagerRef cellManagerRef = new CellManagerRef(host);
        assertSame(host.getHostCellManager(), cellManagerRef.get());
        // Setting null through the reference must clear the host's field, which the next line
        // reads back.
        cellManagerRef.set(null);
        assertNull(host.getCellManager());

        assertSame(host, new HostFragmentBinding(host).get());
    }
}
