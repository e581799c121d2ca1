/*
 * Screen for picking items. It is a Picasso grid driven by a shared whiteboard under the key
 * "kmm_cashier_menu". The "type" parameter, read in onCreate, sets the title and is published to
 * the whiteboard for the grid module. Selection counts that the module posts back update the
 * confirm button label. Tapping confirm posts a signal to the whiteboard rather than finishing the
 * screen itself.
 */
package com.dianping.kmmhd.cash.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dianping.agentsdk.framework.AgentDataHub;
import com.dianping.kmmhd.cash.R;
import com.dianping.kmmhd.cash.data.BaseTabPicassoViewModel;
import com.dianping.kmmhd.cash.data.ChooseProductViewModel;
import com.dianping.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

public class ProductChooseFragment extends BaseTabPicassoGridFragment implements View.OnClickListener {

    private TextView confirmButton;
    /**
     * Maps the "type" parameter to a title. Any other type gives a null title.
     */
    private Map<String, String> titles = new HashMap<>();
    private String itemType;

    @Override
    protected BaseTabPicassoViewModel createViewModel() {
        return createChooseProductViewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles.put("present", "赠送项目");
        titles.put("project", "选择项目");
        // Read here, before initViews and subscribeToWhiteBoard, because both use it.
        itemType = getStringParam("type");
    }

    @Override
    public void onClick(View v) {
        // Handles both back ids, although initViews registers only back_btn. Confirm only writes
        // "confirm" to the whiteboard, and it is left to whatever observes that key to act on it.
        int id = v.getId();
        if (id == R.id.back_btn || id == R.id.icon_back) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.btn_confirm) {
            getWhiteBoard().putString("kmm_topView_confirm", "confirm");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_product;
    }

    @Override
    protected void initViews(View rootView) {
        // The confirm button is bound before super.initViews runs, so it already exists when the
        // whiteboard subscription updates its text.
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        TextView titleView = (TextView) rootView.findViewById(R.id.title_view);
        titleView.setText(titles.get(itemType));
        super.initViews(rootView);
    }

    protected ChooseProductViewModel createChooseProductViewModel() {
        return ViewModelProviders.of(this).get(ChooseProductViewModel.class);
    }

    @Override
    protected void subscribeToWhiteBoard(AgentDataHub whiteBoard) {
        super.subscribeToWhiteBoard(whiteBoard);
        // Publishes the item type, a top view height of 0, and a left offset. The offset is the
        // dp_72 dimension converted back from pixels with px2dip.
        whiteBoard.putString("kmm_gift_item_type", itemType);
        whiteBoard.putInt("kmm_topView_height", 0);
        whiteBoard.putInt("kmm_topView_left", ScreenUtils.px2dip(getContext(),
                getResources().getDimensionPixelSize(R.dimen.dp_72)));
        // Only HashMap payloads pass the filter. The "count" entry is read as a Double. For
        // example, a count of 3.0 shows the confirm_count text with 3, while 0, a negative value
        // or a missing count shows the plain confirm text.
        whiteBoard.observe("kmm_gift_item_select_count")
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof HashMap;
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Double tmp = (Double) ((HashMap) o).get("count");
                        if (tmp == null) {
                            confirmButton.setText(R.string.confirm);
                        } else if (tmp > 0) {
                            confirmButton.setText(String.format(getString(R.string.confirm_count), tmp.intValue()));
                        } else {
                            confirmButton.setText(R.string.confirm);
                        }
                    }
                });
    }

    @NonNull
    @Override
    protected String getWhiteBoardKey() {
        return "kmm_cashier_menu";
    }

    @Override
    protected String[] getRemoteConfigKeys() {
        return null;
    }

    @NonNull
    @Override
    protected ArrayList<ArrayList<String>> getDefaultConfig() {
        // Each inner array is one row of module paths. The loops below copy it into a list of
        // lists, here [[picasso_cashier_gifted_items_module path]].
        String[][] tmp = new String[][]{new String[] {"KMMHDPicassoModules/picasso_cashier_gifted_items_module"}};
        ArrayList<ArrayList<String>> config = new ArrayList<>();
        for (String[] arr : tmp) {
            ArrayList<String> item = new ArrayList<>();
            for (String t : arr) {
                item.add(t);
            }
            config.add(item);
        }
        return config;
    }
}
