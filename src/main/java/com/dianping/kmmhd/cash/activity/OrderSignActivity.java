/*
 * Dialog-style host for the order signing fragment with page statistics. createFragment passes the
 * long read under the orderid key to the fragment. onResume reads shop and user data from the base
 * login managers to fill poi_id and a custom userid, then resumes the base class.
 */
package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.login.UserManager;
import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.fragment.OrderSignFragment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;
import java.util.Map;

public class OrderSignActivity extends BaseDialogActivity {

  public static final String KEY_ORDER_ID = "orderid";
  private String mPageKey = Clock.getPageKey((Object) this);

  /**
   * Only delegates to the base class; the fragment itself comes from createFragment.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected Fragment createFragment(Intent intent) {
    return OrderSignFragment.newInstance(getLongParam(KEY_ORDER_ID));
  }

  @Override
  protected void onResume() {
    Statistics.setPageChannel(mPageKey, "cbg");
    Statistics.setPageCid(mPageKey, getPageName());
    //获取当前需要上传给mge的id
    Map<String,Object> params = new HashMap<String, Object>();
    // poi_id takes the shop info's getStatus value; a shop info must be present whenever this page
    // resumes, as it is dereferenced directly.
    params.put("poi_id", ShopInfoManager.getInstance().getShopInfo().getStatus());
    //放普通信息
    JSONObject custom = new JSONObject();
    // Unlike the card-order pages there is no "0" fallback: the account id comes straight from the
    // user info, which must exist here.
    custom.put("userid", UserManager.getInstance().getUserInfo().getUserAccountId());
    params.put("custom", custom);
    Statistics.setPageParams(Clock.getPageKey((Object) this), params);
    super.onResume();
  }

  @Override
  public String getPageName() {
    // Same page name as the card-order signing page.
    return "c_zzv3l9xu";
  }
}
