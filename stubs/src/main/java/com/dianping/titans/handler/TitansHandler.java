// Stand-in for the Titans SDK's page handler type (the app sets none).
package com.dianping.titans.handler;

public interface TitansHandler {
}
