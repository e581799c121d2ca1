/*
 * Builds the debug screen's view and wires up its controls. Back hands off to the activity's own
 * back handling, and the request button uses the listener the host set. Each error row, when
 * tapped, opens a list fragment in place of this screen. That list is given the module config
 * current at tap time, the row's code, and the row's label as its hint.
 */
package com.dianping.shield.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.eunomia.ModuleManager;
import com.dianping.shield.R;

/**
 * The module config debug screen: a button that asks for the config again (its action is the
 * host's) and one row per kind of config error, each opening DebugAgentWrongListFragment over the
 * config in use in the host's container.
 */
public class DebugFragment extends Fragment {

    private View.OnClickListener requestConfigListener;

    /**
     * Must be called before onCreateView, which reads the listener only once; a later call leaves
     * the button as it was.
     */
    public void setRequestConfigListener(View.OnClickListener listener) {
        this.requestConfigListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shield_debug_layout, container, false);
        view.findViewById(R.id.debug_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.debug_request_config).setOnClickListener(requestConfigListener);
        // The codes are the wrongType values DebugAgentWrongListFragment reads.
        bindWrongList(view, R.id.debug_class_mapping_error, 1);
        bindWrongList(view, R.id.debug_local_no_mapping, 2);
        bindWrongList(view, R.id.debug_remote_no_key, 3);
        return view;
    }

    private void bindWrongList(View view, int rowId, final int wrongType) {
        final TextView row = (TextView) view.findViewById(rowId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                // Read when the row is tapped, so the list reflects the config as it is then, not
                // as it was when this screen opened.
                arguments.putParcelable("modulesConfig", ModuleManager.getInstance().getModulesConfig(getContext()));
                arguments.putInt("wrongType", wrongType);
                arguments.putString("wronghint", row.getText().toString());
                DebugAgentWrongListFragment fragment = new DebugAgentWrongListFragment();
                fragment.setArguments(arguments);
                // Replaces whatever fills this view's parent container and keeps the transaction
                // on the back stack, so pressing back returns to this screen.
                getFragmentManager().beginTransaction()
                        .replace(((ViewGroup) getView().getParent()).getId(), fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }
}
