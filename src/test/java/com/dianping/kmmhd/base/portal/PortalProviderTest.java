/*
 * Checks that PortalProvider, used through its BasePortalProvider type, hands out a PicassoCache
 * as its UTM feature and a different object as its title-bar provider.
 */
package com.dianping.kmmhd.base.portal;

import com.dianping.portal.feature.UTMInterface;
import com.dianping.shield.framework.BasePortalProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PortalProviderTest {

    // APP-20
    @Test
    public void eachFeatureComesFromANewBridge() {
        BasePortalProvider provider = new PortalProvider();

        UTMInterface utm = provider.getUTM();
        assertTrue(utm instanceof PicassoCache);
        // assertNotSame compares references, so the two features must be distinct instances, not
        // merely unequal ones.
        assertNotSame(utm, provider.getTitleBarProvider());
    }
}
