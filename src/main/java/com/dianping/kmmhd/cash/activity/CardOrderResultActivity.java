/*
 * Dialog-style host for the card-order result fragment that also tags its page for statistics.
 * createFragment passes the long read under the orderid key to the fragment. Each onResume sets
 * the channel, the page name and a custom userid parameter before the base class resumes.
 */
package com.dianping.kmmhd.cash.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dianping.kmmhd.base.ui.activity.BaseDialogActivity;
import com.dianping.kmmhd.cash.data.CashUserManager;
import com.dianping.kmmhd.cash.fragment.CardOrderResultFragment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.Clock;

import java.util.HashMap;
import java.util.Map;

public class CardOrderResultActivity extends BaseDialogActivity {

    public static final String KEY_ORDER_ID = "orderid";
    /**
     * Page key computed once for this instance; onResume uses it for the channel setting.
     */
    protected String mPageKey = Clock.getPageKey((Object) this);

    @Override
    protected Fragment createFragment(Intent intent) {
        return CardOrderResultFragment.newInstance(getLongParam(KEY_ORDER_ID));
    }

    @Override
    public void onResume() {
        Statistics.setPageChannel(mPageKey, "cbg");
        Statistics.setPageCid(Clock.getPageKey((Object) this), getPageName());
        //获取当前需要上传给mge的id
        Map<String, Object> params = new HashMap<>();
        JSONObject custom = new JSONObject();
        //放普通信息
        if (CashUserManager.getInstance().hasUser()) {
            custom.put("userid", String.valueOf(CashUserManager.getInstance().getUser().clientId));
        } else {
            custom.put("userid", "0");
        }
        params.put("custom", custom);
        Statistics.setPageParams(Clock.getPageKey((Object) this), params);
        // The statistics settings are made before super.onResume runs.
        super.onResume();
    }

    @Override
    public String getPageName() {
        return "c_juu2zfn2";
    }

}
