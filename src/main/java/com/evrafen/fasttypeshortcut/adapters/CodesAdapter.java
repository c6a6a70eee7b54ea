/*
 * Shows each entry of a Codes list as a RecyclerView row with its name and value, reading entries
 * by position on every bind. Rows are inflated from list_item_code, and the holder looks up the
 * two text views once so that binding only sets text. A row's value is shown on one line unless
 * the entry's expand flag is set. Taps are passed, with the row position, to the ItemClickListener
 * supplied by the caller.
 */
package com.evrafen.fasttypeshortcut.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.models.Codes;

public class CodesAdapter extends RecyclerView.Adapter<CodesAdapter.MyViewHolder> {

    private Context context;
    /**
     * Read by position on every bind and for the item count, so changes to it show only after the
     * adapter is told to refresh.
     */
    private Codes codes;
    private ItemClickListener onItemClickListener;

    public CodesAdapter(Context context, Codes codes, ItemClickListener onItemClickListener) {
        this.context = context;
        this.codes = codes;
        this.onItemClickListener = onItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCodeName;
        private TextView textViewCodeValue;

        public MyViewHolder(View view) {
            super(view);
            textViewCodeName = view.findViewById(R.id.textview_code_name);
            textViewCodeValue = view.findViewById(R.id.textview_code_value);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_code,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // The position captured here is the one from bind time, and the listener receives it
        // unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
        holder.textViewCodeName.setText("Code: " + codes.get(position).getCodeName());
        holder.textViewCodeValue.setText("Value: " + codes.get(position).getValue());

        // A limit of 10000 lines lets an expanded value show in full; otherwise it is cut to a
        // single line.
        if (codes.get(position).isExpand()) {
            holder.textViewCodeValue.setMaxLines(10000);
        } else {
            holder.textViewCodeValue.setMaxLines(1);
        }
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, final int position);
    }
}
