/*
 * Builds a popup that lists time strings in a vertical RecyclerView. TimeAdapter receives the
 * current time along with the list. The popup's height is capped so it fits below a given top
 * offset. Taps on entries are not handled here: setSelectListener passes a TimeSelectListener on
 * to the adapter that the constructor created.
 */
package com.jalnoren.plugin.parentcenter.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.adapter.TimeAdapter;
import com.jalnoren.plugin.parentcenter.picker.TimeSelectListener;
import com.jalnoren.plugin.parentcenter.util.CommonUtils;

import java.util.List;

/**
 * description：时间选择器
 */
public class TimeSelectPopup extends PopupWindow {

    private TimeAdapter mAdapter;

    public TimeSelectPopup(Context context, List<String> list, int top, String currentTime) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.pop_timeselect, null);

        //添加列表
        RecyclerView rvList = itemView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new TimeAdapter(context, list, currentTime);
        rvList.setAdapter(mAdapter);

        this.setContentView(itemView);
        // The width is 274 units scaled by the app-wide screenScale factor.
        this.setWidth((int) (App.get().screenScale * 274));
        // The height is the smaller of the room below top minus 70 and 363 scaled units. For
        // example, a minimum screen size of 720, a top of 300 and a screenScale of 1.0 give 350,
        // which is below 363, so 350 is used.
        int maxHeight = CommonUtils.getMinScreenSize() - top - 70;
        if (maxHeight < (int) (App.get().screenScale * 363)) {
            this.setHeight(maxHeight);
        } else {
            this.setHeight((int) (App.get().screenScale * 363));
        }
        // Focusable, outside-touchable and a background drawable together make a tap outside the
        // popup close it.
        this.setFocusable(true);
        this.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.black100));
        // 点击外部关闭
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(dw);
    }

    /**
     * The listener is held by the adapter created in the constructor, not by the popup itself.
     */
    public void setSelectListener(TimeSelectListener listener) {
        mAdapter.setOnTimeSelectListener(listener);
    }

}
