/*
 * Demo screen that lists sample broker entries, each with a checkbox, and lets only one be
 * selected. The open button starts MainActivity with the chosen entry's URL and the typed app id,
 * channel, phone, username and password. initViews must run before bindEvents, because the
 * listeners use the views and the adapter it creates. The selection state is the adapter's
 * isSelected map, keyed by list position. The open button reads it through getSelectData, not
 * through the selectedUrl field.
 */
package com.torvora.khapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.khapp.dbzq.xmlqdl.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoActivity extends Activity {

    private ListView  listView;
    private Button    btnOpen;
    private EditText etAppid;
    private EditText etChannel;
    private EditText etPhone;
    private String   selectedUrl;

    private MyAdapter         adapter;
    private EditText          etUserName;
    private EditText          etPassword;

    /**
     * Backing list shared by reference with MyAdapter; positions in it are the keys of the
     * adapter's isSelected map.
     */
    private List<BrokerItem> datas = new ArrayList<>();

    private void bindEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A click anywhere on the row selects it, and checkOnly then clears every other
                // position and redraws the list.
                BrokerItem item = datas.get(i);
                selectedUrl = item.url;
                CheckBox checkBox = view.findViewById(R.id.cb_check);
                checkBox.setChecked(true);
                adapter.checkOnly(i);
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectData returns null when no position is marked true, as happens before
                // any row is picked.
                if (adapter.getSelectData() == null) {
                    Toast.makeText(DemoActivity.this, "请选择券商", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    selectedUrl = adapter.getSelectData().url;
                    URL url = new URL(selectedUrl);

                    Intent intent = new Intent(DemoActivity.this, MainActivity.class);

                    // The cookie name extra is the URL's host, e.g. broker01.test.example for the
                    // first entry, and the cookie path is "/".
                    intent.putExtra("indexUrl", url.toString());
                    intent.putExtra("cookiename", url.getHost());
                    intent.putExtra("cookiePath", "/");
                    intent.putExtra("username",etUserName.getText().toString());
                    intent.putExtra("password",etPassword.getText().toString());




                    if (url.toString().toLowerCase().contains("indexnewlist")) {
                        uploadUrl = url.toString().replaceAll("(?i)indexnewlist", "upload");
                    } else if (url.toString().toLowerCase().contains("indexnew")) {
                        uploadUrl = url.toString().replaceAll("(?i)indexnew", "upload");
                    } else if (url.toString().toLowerCase().contains("index")) {
                        uploadUrl = url.toString().replaceAll("(?i)index", "upload");
                    } else {
                        if (url.toString().endsWith("/")) {
                            uploadUrl = url.toString().concat("upload");
                        } else {
                            uploadUrl = url.toString().concat("/upload");
                        }

                    }
                    intent.putExtra("uploadPicUrl", uploadUrl);
                    intent.putExtra("channel", etChannel.getText().toString());
                    intent.putExtra("mobileNo", etPhone.getText().toString());
                    intent.putExtra("appId", etAppid.getText().toString());
                    startActivity(intent);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Toast.makeText(DemoActivity.this, "输入URL有误，请重新输入", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Written on each open click just before it is put into the intent as uploadPicUrl.
     */
    String uploadUrl;

    private void initViews() {
        etAppid = findViewById(R.id.et_app_id);
        etChannel = findViewById(R.id.et_channel);
        etPhone = findViewById(R.id.et_phone);
        btnOpen = findViewById(R.id.btn_open);
        listView = findViewById(R.id.listview);
        etPassword = findViewById(R.id.et_password);
        etUserName = findViewById(R.id.et_username);

        // Fixed sample entries, all ending in an /index path, so their upload URL always comes
        // from the "index" branch.
        datas.add(new BrokerItem("示例券商01", "http://broker01.test.example/index"));
        datas.add(new BrokerItem("示例券商02", "http://broker02.test.example/index"));
        datas.add(new BrokerItem("示例券商03", "http://broker03.test.example/index"));
        datas.add(new BrokerItem("示例券商04", "http://broker04.test.example/index"));
        datas.add(new BrokerItem("示例券商05", "http://broker05.test.example/index"));
        datas.add(new BrokerItem("示例券商06", "http://broker06.test.example/index"));
        datas.add(new BrokerItem("示例券商07", "http://broker07.test.example/index"));
        datas.add(new BrokerItem("示例券商08", "http://broker08.test.example/index"));
        datas.add(new BrokerItem("示例券商09", "http://broker09.test.example/index"));
        datas.add(new BrokerItem("示例券商10", "http://broker10.test.example/index"));
        datas.add(new BrokerItem("示例券商11", "http://broker11.test.example/index"));
        datas.add(new BrokerItem("示例券商12", "http://broker12.test.example/index"));
        datas.add(new BrokerItem("示例券商13", "http://broker13.test.example/index"));
        datas.add(new BrokerItem("示例券商14", "http://broker14.test.example/index"));
        datas.add(new BrokerItem("示例券商15", "http://broker15.test.example/index"));
        datas.add(new BrokerItem("示例券商16", "http://broker16.test.example/index"));
        datas.add(new BrokerItem("示例券商17", "http://broker17.test.example/index"));
        datas.add(new BrokerItem("示例券商18", "http://broker18.test.example/index"));
        datas.add(new BrokerItem("示例券商18测试现场版", "http://203.0.113.10:801/index"));
        datas.add(new BrokerItem("示例券商19", "http://broker19.test.example/index"));


        // The adapter marks every position unselected when it is built, so datas must be filled
        // first; rows added afterwards would have no entry in isSelected.
        adapter = new MyAdapter(this, datas);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        initViews();
        bindEvents();
    }


    /**
     * Holds the row's views in the row tag, so a recycled row does not look them up again.
     */
    static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }

    static class BrokerItem {
        private String name;
        String url;

        public BrokerItem(String name, String url) {
            this.url = url;
            this.name = name;
        }
    }

    /**
     * Single-choice adapter. isSelected maps each position to its checked state, and getView sets
     * every bound checkbox from that map.
     */
    static class MyAdapter extends BaseAdapter {

        private Map<Integer, Boolean> isSelected = new HashMap<>();

        private
        Context context;
        private List<BrokerItem> datas;

        public MyAdapter(Context context, List<BrokerItem> list) {
            this.context = context;
            this.datas = list;
            initSelection();
        }

        private void initSelection() {
            for (int i = 0; i < datas.size(); i++) {
                isSelected.put(i, false);
            }
        }


        /**
         * Sets num to true and every other position to false, then notifyDataSetChanged redraws
         * the rows so the visible checkboxes match. A num outside the list only clears all
         * selections.
         */
        public void checkOnly(int num) {
            for (int i = 0; i < datas.size(); i++) {
                if (i == num) {
                    isSelected.put(num, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * HashMap key order is not list order, but checkOnly and the checkbox listener leave at
         * most one true entry, so the first true key found is the single selection.
         */
        public BrokerItem getSelectData() {
            for (Integer i : isSelected.keySet()) {
                if (isSelected.get(i)) {
                    return datas.get(i);
                }
            }
            return null;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_demo_stock_list, null);
                holder.nameView = view.findViewById(com.obrito.module.cci.R.id.tv_name);
                holder.checkBox = view.findViewById(R.id.cb_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The listener is replaced on each bind so that a recycled checkbox reports for its
            // current position. It is set before setChecked below, so a state change made by that
            // call also runs through it for this position.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        isSelected.put(position, true);
                        checkOnly(position);
                    } else {
                        isSelected.put(position, false);
                    }
                }
            });
            BrokerItem item = datas.get(position);
            holder.nameView.setText(item.name);
            // Unboxing is safe for positions below the list size, since initSelection filled each
            // of them.
            holder.checkBox.setChecked(isSelected.get(position));
            return view;
        }
    }
}
