/*
 * Declares one method that returns the list of TopPositionAgent.TopPosition entries;
 * TopPositionAgent implements it.
 */
package com.dianping.shield.top;

import java.util.ArrayList;

public interface TopPositionProvider {
    ArrayList<TopPositionAgent.TopPosition> getTopPositions();
}
