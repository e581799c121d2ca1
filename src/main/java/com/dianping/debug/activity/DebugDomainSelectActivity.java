/*
 * Lists the debug domain settings held by the mapi debug service and lets a tap edit one. onCreate
 * looks up the service, builds a plain list and fills it through showDomains. getDomain and
 * setDomain map a list position to the matching getter and setter, so the order of DOMAINS must
 * match their switch cases. A confirmed dialog writes the trimmed text through setDomain and
 * redraws the whole list.
 */
package com.dianping.debug.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dianping.kmmhd.lib.activity.BasicActivity;
import com.dianping.kmmhd.lib.app.DebugDomainConfig;

/**
 * Lists the debug domains of the mapi debug service; a tap edits one (empty turns it off).
 * DebugActivity saves them when it closes.
 */
public class DebugDomainSelectActivity extends BasicActivity implements AdapterView.OnItemClickListener {

    /**
     * Labels in list order; position 8 ("config") and any index past 7 fall to the default case,
     * the local config.
     */
    static final String[] DOMAINS = {"mapi", "m", "api.p", "kf", "e", "apie", "six", "l.api", "config"};

    DebugDomainConfig debugAgent;
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "mapi_debug" service; the list reads and writes every value through it.
        debugAgent = (DebugDomainConfig) getService("mapi_debug");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        showDomains();
    }

    private void showDomains() {
        // Clearing first keeps one row per label when the list is redrawn after an edit.
        adapter.clear();
        for (int i = 0; i < DOMAINS.length; i++) {
            String domain = getDomain(i);
            // Rows read as "label = value"; a null or empty value shows a fixed label instead.
            adapter.add(DOMAINS[i] + " = " + (TextUtils.isEmpty(domain) ? "线上" : domain));
        }
    }

    /**
     * Position to getter: 0 to 7 follow the order of DOMAINS, and every other index is the local
     * config.
     */
    String getDomain(int index) {
        switch (index) {
            case 0:
                return debugAgent.getMapiDomain();
            case 1:
                return debugAgent.getDebugDomainOne();
            case 2:
                return debugAgent.getDebugDomainTwo();
            case 3:
                return debugAgent.getDebugDomainThree();
            case 4:
                return debugAgent.getDebugDomainFour();
            case 5:
                return debugAgent.getDebugDomainFive();
            case 6:
                return debugAgent.getDebugDomainSix();
            case 7:
                return debugAgent.getLApiDomain();
            default:
                return debugAgent.getLocalConfig();
        }
    }

    /**
     * Mirror of getDomain; both switches must stay in step or an edit lands on a different setting
     * than the row shows.
     */
    void setDomain(int index, String domain) {
        switch (index) {
            case 0:
                debugAgent.setMapiDomain(domain);
                break;
            case 1:
                debugAgent.setDebugDomainOne(domain);
                break;
            case 2:
                debugAgent.setDebugDomainTwo(domain);
                break;
            case 3:
                debugAgent.setDebugDomainThree(domain);
                break;
            case 4:
                debugAgent.setDebugDomainFour(domain);
                break;
            case 5:
                debugAgent.setDebugDomainFive(domain);
                break;
            case 6:
                debugAgent.setDebugDomainSix(domain);
                break;
            case 7:
                debugAgent.setLApiDomain(domain);
                break;
            default:
                debugAgent.setLocalConfig(domain);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final EditText input = new EditText(this);
        // The dialog starts with the current value, or empty when it is unset.
        input.setText(getDomain(position));
        new AlertDialog.Builder(this).setTitle(DOMAINS[position]).setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String domain = input.getText().toString().trim();
                        // Empty or whitespace-only input becomes null, which turns that domain
                        // off.
                        setDomain(position, TextUtils.isEmpty(domain) ? null : domain);
                        // Redraws from the service so the row shows what was stored.
                        showDomains();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
