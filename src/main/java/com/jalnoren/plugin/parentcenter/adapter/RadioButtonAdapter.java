/*
 * Shows a single-choice list of labels as BBRadioButton rows in a RecyclerView. The adapter holds
 * the chosen index itself: a tap stores the tapped row's position, rebinds every row so only that
 * row is checked, then tells the optional OnItemSelectListener.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.widget.BBRadioButton;

import java.util.List;

public class RadioButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context              context;
    private LayoutInflater       inflater;
    private List<String>         items;

    /**
     * Defaults to 0, so the first row appears checked before any tap; there is no setter, so only
     * a tap changes it.
     */
    private int selectedIndex;
    private OnItemSelectListener listener;

    public RadioButtonAdapter(@NonNull Context context, List<String> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_radiobutton, parent, false);
        return new RadioHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RadioHolder) {
            ((RadioHolder)holder).radioButton.setChecked(selectedIndex == position);
            ((RadioHolder)holder).radioButton.setText(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    class RadioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BBRadioButton radioButton;

        public RadioHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_type);
            radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current position. The full
            // notifyDataSetChanged unchecks the previously chosen row as well as checking this
            // one.
            selectedIndex = getAdapterPosition();
            notifyDataSetChanged();
            // The listener is told after the rebind is requested, and it receives the new index.
            if (listener != null) {
                listener.item(selectedIndex);
            }
        }
    }

    public interface OnItemSelectListener {
        void item(int position);
    }
}
