/*
 * Dialog-style host for the order result fragment with page statistics. The order id from the
 * orderid key goes to the fragment. On each resume the page gets its channel, its name and a
 * userid taken from the cash user manager before the base class resumes.
 */
package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.fragment.OrderResultFragment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;
import java.util.Map;

public class OrderResultActivity extends BaseDialogActivity {

  public static final String ARGUMENT_ORDER_ID = "orderid";
  protected String mPageKey = Clock.getPageKey((Object) this);

  @Override
  protected Fragment createFragment(Intent intent) {
    return OrderResultFragment.newInstance(getLongParam(ARGUMENT_ORDER_ID));
  }

  @Override
  public void onResume() {
    Statistics.setPageChannel(mPageKey, "cbg");
    Statistics.setPageCid(Clock.getPageKey((Object) this), getPageName());
    //获取当前需要上传给mge的id
    Map<String,Object> params = new HashMap<String, Object>();
    //放普通信息
    JSONObject custom = new JSONObject();
    // Falls back to the string "0" when the cash user manager holds no user, so userid is always
    // present.
    if(com.dianping.kmmhd.cash.data.CashUserManager.getInstance().hasUser()){
      custom.put("userid", String.valueOf(com.dianping.kmmhd.cash.data.CashUserManager.getInstance().getUser().clientId));
    }else {
      custom.put("userid", "0");
    }
    params.put("custom", custom);
    Statistics.setPageParams(Clock.getPageKey((Object) this), params);
    super.onResume();
  }

  @Override
  public String getPageName() {
    // Same page name as the card-order result page, so both report under one page id.
    return "c_juu2zfn2";
  }

}
