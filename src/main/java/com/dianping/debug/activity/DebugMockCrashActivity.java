/*
 * Lets the user crash the app on purpose with a chosen Throwable type. onCreate copies the six
 * names in list into crashList and shows them in a ListView through CrashListAdapter. Tapping a
 * row sends its position to onItemClick, which calls the matching mock method, and each of those
 * throws at once. The switch maps rows by position alone, so the order of list and the case order
 * must stay aligned.
 */
package com.dianping.debug.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.debug.R;
import com.dianping.kmmhd.lib.activity.BasicActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DebugMockCrashActivity extends BasicActivity implements AdapterView.OnItemClickListener{
    List<String> crashList = new ArrayList<>();
    /**
     * Row order is what onItemClick relies on: index 0 throws NullPointerException, and index 5
     * reaches the default case and throws NoSuchMethodError.
     */
    String[] list = {"NullPointerException", "IndexOutOfBoundsException",
            "ClassCastException", "NoClassDefFoundError", "NoSuchFieldError", "NoSuchMethodError"};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // crashList belongs to this activity instance, and a recreated activity gets a fresh empty
        // list, so the names are not added twice.
        crashList.addAll(Arrays.asList(list));
        
        ListView listView = new ListView(DebugMockCrashActivity.this);
        CrashListAdapter adapter = new CrashListAdapter(crashList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        this.setContentView(listView);
    }

    /**
     * Keeps its own copy of the names, so later changes to crashList are not reflected in the
     * rows.
     */
    class CrashListAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();
        
        public CrashListAdapter(List<String> list) {
            items.clear();
            items.addAll(list);
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row's id is its position, which matches the index that onItemClick switches on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView passes one in and inflates only when
            // convertView is null.
            if (convertView == null) {
                LayoutInflater mLayoutInflater = 
                    LayoutInflater.from(getApplicationContext());
                // Passing parent with attachToRoot false gives the row its layout params without
                // adding it to the list twice.
                convertView = mLayoutInflater.inflate(R.layout.debug_lib_version_item,parent,false);
                
            }

            // Each row shows only one TextView, which is filled with the name at that position.
            TextView buildTime = (TextView) convertView.findViewById(R.id.debug_lib_version_text);
            buildTime.setText(items.get(position));
            
            return convertView;
        }
    }
    
    /**
     * Each mock method throws unconditionally and never returns. No code in this class catches
     * these throws, so they propagate out of onItemClick on the UI thread.
     */
    public void mockNullPointerException() {
        throw new NullPointerException("模拟空指针异常");
    }
    
    public void mockIndexOutOfBoundsException() {
        throw new IndexOutOfBoundsException("模拟下标越界异常");
    }
    
    public void mockClassCastException() {
        throw new ClassCastException("模拟类型转换异常");
    }
    
    public void mockNoClassDefFoundError() {
        throw new NoClassDefFoundError("模拟未找到对应类异常");
    }
    
    public void mockNoSuchFieldError() {
        throw new NoSuchFieldError("模拟未找到对应变量异常");
    }
    
    public void mockNoSuchMethodError() {
        throw new NoSuchMethodError("模拟未找到对应方法异常");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions 0 to 4 match the first five names. Default covers position 5, so any row added
        // later would also throw NoSuchMethodError.
        switch (position){
            case 0:
                mockNullPointerException();
                break;
            case 1:
                mockIndexOutOfBoundsException();
                break;
            case 2:
                mockClassCastException();
                break;
            case 3:
                mockNoClassDefFoundError();
                break;
            case 4:
                mockNoSuchFieldError();
                break;
            default:
                mockNoSuchMethodError();
                break;
        }
    }
}
