package com.dianping.kmmhd.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.shield.ShieldMappingInterface;

import org.junit.Test;

public class CashModuleTest {

    // CASH-16: the cash module's agent map is a Shield mapping with no agents, and its build constants name the module
    @Test
    public void agentMapAndBuildConstants() {
        assertTrue(new CashAgentMap() instanceof ShieldMappingInterface);
        assertEquals(0, CashAgentMap.class.getDeclaredMethods().length);
        assertEquals("com.dianping.kmmhd.cash", BuildConfig.APPLICATION_ID);
        assertEquals("1.3.0", BuildConfig.VERSION_NAME);
        assertEquals(130, BuildConfig.VERSION_CODE);
    }
}
