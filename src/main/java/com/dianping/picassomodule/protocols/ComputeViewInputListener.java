/*
 * Callback signalled once a view item's input computation succeeds.
 */
package com.dianping.picassomodule.protocols;

public interface ComputeViewInputListener {
    void onComputeViewInputSuccess();
}
