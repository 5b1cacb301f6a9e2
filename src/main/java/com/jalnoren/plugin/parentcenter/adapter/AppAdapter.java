/*
 * Backs a ListView or similar AdapterView with one row per AppInfoBean, showing the app icon and
 * an update button. Rows reuse convertView through a tag-held AppViewHolder, and update taps are
 * reported by position to an optional OnUpdateClickListener.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.R;

import java.util.List;

public class AppAdapter extends BaseAdapter {
    private Context              context;
    private LayoutInflater       inflater;
    private List<AppInfoBean>    apps;
    private OnUpdateClickListener listener;

    public AppAdapter(@NonNull Context context, List<AppInfoBean> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; a recycled one gives back its
        // cached holder through the view tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.item_update, parent, false);
            holder.iconView = convertView.findViewById(R.id.iv_logo);
            holder.updateText = convertView.findViewById(R.id.tv_update);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        holder.iconView.setImageDrawable(apps.get(position).getIcon());
        // The listener is replaced on every getView so a recycled button reports the position it
        // now shows, not the one it was created for.
        holder.updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the rows are built still
                // takes effect; with none set, taps are ignored.
                if (listener != null) {
                    listener.onUpdateClick(position);
                }
            }
        });
        return convertView;
    }

    class AppViewHolder {
        ImageView iconView;
        TextView  updateText;
    }

    public interface OnUpdateClickListener {
        void onUpdateClick(int position);
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.listener = listener;
    }
}
