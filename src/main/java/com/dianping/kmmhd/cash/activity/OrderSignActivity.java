package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dianping.kmmhd.base.login.AccountManager;
import com.dianping.kmmhd.base.login.ShopInfoManager;
import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.fragment.OrderSignFragment;
import com.meituan.android.common.statistics.c_2;
import com.meituan.android.common.statistics.utils.a_2;

import java.util.HashMap;
import java.util.Map;

public class OrderSignActivity extends BaseDialogActivity {

  public static final String KEY_ORDER_ID = "orderid";
  private String mPageKey = a_2.a((Object) this);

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
    c_2.b(mPageKey, "cbg");
    c_2.d(mPageKey, getPageName());
    //获取当前需要上传给mge的id
    Map<String,Object> params = new HashMap<String, Object>();
    params.put("poi_id", ShopInfoManager.getInstance().getShopInfo().getPoiId());
    //放普通信息
    JSONObject custom = new JSONObject();
    custom.put("userid", AccountManager.getInstance().getUserInfo().getUserId());
    params.put("custom", custom);
    c_2.b(a_2.a((Object) this), params);
    super.onResume();
  }

  @Override
  public String getPageName() {
    return "c_zzv3l9xu";
  }
}
