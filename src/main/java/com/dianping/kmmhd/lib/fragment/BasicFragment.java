/*
 * Empty NovaFragment subclass that the module's fragments, such as BasicPtrListFragment, extend.
 */
package com.dianping.kmmhd.lib.fragment;

import com.dianping.base.widget.NovaFragment;

public class BasicFragment extends NovaFragment  {
}
