package com.dianping.kmmhd.cash;

import com.dianping.shield.ShieldMappingInterface;

/**
 * Agent所在module的配置类
 */
public class CashAgentMap implements ShieldMappingInterface {
}
