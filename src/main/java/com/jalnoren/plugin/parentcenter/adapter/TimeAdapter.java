/*
 * Lists time strings in a RecyclerView, sized to the screen, and marks the one equal to the preset
 * selection in a darker gray. Tapping a row sends that row's time string, not its position, to the
 * optional TimeSelectListener.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.utils.LayoutUtil;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.picker.TimeSelectListener;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context              context;
    private LayoutInflater       inflater;
    private List<String>         times;
    /**
     * Set only in the constructor and compared with equals on every bind, so it must be non-null,
     * and the highlighted row cannot change unless a new adapter is made.
     */
    private String       selectedTime;
    private TimeSelectListener   listener;

    public TimeAdapter(@NonNull Context context, List<String> times, @NonNull String selectedTime) {
        this.context = context;
        this.times = times;
        this.selectedTime = selectedTime;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_selecttime, parent, false);
        return new TimeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TimeHolder) {
            // Layout and text size are set on every bind rather than in the holder. Text size is
            // in pixels, 48 times the app's screen scale; for example, a scale of 1.5 gives 72 px.
            LayoutUtil.setViewLayout(((TimeHolder)holder).timeText, 0f, 80f, 48f, 0f, 0f);
            ((TimeHolder)holder).timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.get()
                    .screenScale * 48);
            ((TimeHolder)holder).timeText.setText(times.get(position));
            // Matching is by exact string equality; the selected time gets 0xff676767 and every
            // other row gets the lighter 0xff9a9a9a.
            if (selectedTime.equals(times.get(position))) {
                ((TimeHolder)holder).timeText.setTextColor(0xff676767);
            } else {
                ((TimeHolder)holder).timeText.setTextColor(0xff9a9a9a);
            }
            // The click listener is set on each bind so it captures the time for the position
            // being bound; with no listener set, taps are ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.selectTime(times.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    class TimeHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public TimeHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    public void setOnTimeSelectListener(TimeSelectListener listener) {
        this.listener = listener;
    }
}
