/*
 * Dialog-style host for the card-order signing fragment that tags its page for statistics.
 * createFragment hands the long read under the orderid key to the fragment. onResume sets the
 * channel, the page name and a custom userid parameter for this page, then lets the base class
 * resume.
 */
package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.data.CashUserManager;
import com.dianping.kmmhd.cash.fragment.CardOrderSignFragment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;
import java.util.Map;

public class CardOrderSignActivity extends BaseDialogActivity {

    public static final String KEY_ORDER_ID = "orderid";

    /**
     * Page key computed once at construction and used for both the channel and the page name
     * below.
     */
    private String mPageKey = Clock.getPageKey((Object) this);

    @Override
    protected Fragment createFragment(Intent intent) {
        return CardOrderSignFragment.newInstance(getLongParam(KEY_ORDER_ID));
    }

    @Override
    protected void onResume() {
        Statistics.setPageChannel(mPageKey, "cbg");
        Statistics.setPageCid(mPageKey, getPageName());
        //获取当前需要上传给mge的id
        Map<String, Object> params = new HashMap<>();
        JSONObject custom = new JSONObject();
        //放普通信息
        if (CashUserManager.getInstance().hasUser()){
            custom.put("userid", String.valueOf(CashUserManager.getInstance().getUser().clientId));
        } else {
            custom.put("userid", "0");
        }
        params.put("custom", custom);
        Statistics.setPageParams(Clock.getPageKey((Object) this), params);
        // Page parameters are in place before the base class's resume runs.
        super.onResume();
    }

    @Override
    public String getPageName() {
        return "c_zzv3l9xu";
    }

}
