/*
 * Dialog-style host for the product choosing fragment. createFragment builds its arguments by
 * hand: the type string from the launching intent, the outer and inner container margins, and two
 * flags that ask for stable ids and drag refresh.
 */
package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.fragment.ProductChooseFragment;

public class ProductChooseActivity extends BaseDialogActivity {

	public static final String KEY_TYPE = "type";

	@Override
	protected Fragment createFragment(Intent intent) {
		String type = getStringParam(KEY_TYPE);
		Fragment fragment = new ProductChooseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		// mMargin comes from the base activity and is passed through unchanged as the outer
		// margin.
		bundle.putParcelable("pagecontaineroutermargin", mMargin);
		// Inner margin is a left inset of the dp_52 dimension in pixels, with zero on the other
		// three sides.
		bundle.putParcelable("pagecontainerinnermargin", new Rect(getResources().getDimensionPixelSize(R.dimen.dp_52), 0, 0, 0));
		bundle.putBoolean("needstableid", true);
		bundle.putBoolean("dragrefresh", true);
		fragment.setArguments(bundle);

		return fragment;
	}

}
