// Stand-in for CityPicker 2.x (not served by any registry here), written for this app: a plain Dialog listing the located city and a small shipped list of cities.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    /** Locate states as passed to locateComplete (the app passes 132 for success). */
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    /** The shipped cities: name, province. */
    private static final String[][] CITIES = {
            {"北京", "北京"}, {"上海", "上海"}, {"天津", "天津"}, {"重庆", "重庆"}, {"广州", "广东"},
            {"深圳", "广东"}, {"杭州", "浙江"}, {"南京", "江苏"}, {"苏州", "江苏"}, {"武汉", "湖北"},
            {"成都", "四川"}, {"西安", "陕西"}, {"长沙", "湖南"}, {"郑州", "河南"}, {"济南", "山东"},
            {"青岛", "山东"}, {"沈阳", "辽宁"}, {"大连", "辽宁"}, {"哈尔滨", "黑龙江"}, {"厦门", "福建"},
            {"福州", "福建"}, {"昆明", "云南"}};

    /** The dialog on screen, so that a later CityPicker.from(...).locateComplete(...) reaches it. */
    private static WeakReference<CityPicker> showing = new WeakReference<>(null);

    private final FragmentActivity activity;
    private boolean animation;
    private LocatedCity locatedCity;
    private int locateState = LOCATING;
    private OnPickListener listener;
    private Dialog dialog;
    private final List<City> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        animation = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        locateState = hasName(city) ? SUCCESS : LOCATING;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Updates the located-city row of the picker on screen. */
    public void locateComplete(LocatedCity city, int state) {
        CityPicker target = showing.get();
        if (target == null || target.dialog == null || !target.dialog.isShowing()) {
            target = this;
        }
        target.locatedCity = city;
        target.locateState = state == SUCCESS && !hasName(city) ? FAILURE : state;
        target.refreshRows();
    }

    private static boolean hasName(City city) {
        return city != null && city.getName() != null && city.getName().length() > 0;
    }

    public void show() {
        Context context = activity;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText("选择城市");
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(cancel);
        root.addView(bar);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        refreshRows();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null && animation) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        dialog.show();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        showing = new WeakReference<>(this);
        if (locateState == LOCATING && listener != null) {
            listener.onLocate();
        }
    }

    /** Row 0 is the located city, the shipped cities follow. */
    private void refreshRows() {
        rows.clear();
        rows.add(locatedCity);
        for (String[] c : CITIES) {
            rows.add(new City(c[0], c[1], ""));
        }
        if (adapter == null) {
            return;
        }
        adapter.clear();
        String located;
        if (locateState == SUCCESS) {
            located = "当前定位：" + locatedCity.getName();
        } else if (locateState == LOCATING) {
            located = "正在定位...";
        } else {
            located = "定位失败，点击重新定位";
        }
        adapter.add(located);
        for (int i = 1; i < rows.size(); i++) {
            adapter.add(rows.get(i).getName());
        }
    }

    private void onRowClick(int position) {
        if (position == 0 && locateState != SUCCESS) {
            // Locating again: the app answers through locateComplete.
            locateState = LOCATING;
            refreshRows();
            if (listener != null) {
                listener.onLocate();
            }
            return;
        }
        dialog.dismiss();
        if (listener != null) {
            listener.onPick(position, rows.get(position));
        }
    }
}
