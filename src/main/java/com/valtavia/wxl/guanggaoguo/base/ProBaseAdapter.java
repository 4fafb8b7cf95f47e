package com.valtavia.wxl.guanggaoguo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wt.weiutils.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's RecyclerView adapters. The adapter shows the very list instance it was constructed with:
 * updateDataClear(newList) clears and refills that same list, updateData(newList) appends to it, so a screen
 * that keeps its own reference to the list sees the adapter's rows. A full bind goes to
 * onBindViewHolder(holder, position); a partial bind (notifyItemChanged(i, payload)) goes to onUpdateHolder.
 * A tap / long tap on an item view reaches the listener given to setListener.
 */
public abstract class ProBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;
    private ItemClickListener itemClickListener;

    public ProBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list != null ? list : new ArrayList<>();
    }

    /** Creates the holder for a row (called from onCreateViewHolder). */
    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    /** Partial bind: called instead of onBindViewHolder(holder, position) when the change carries payloads. */
    public abstract void onUpdateHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = onCreateView(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onLongClick(position);
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onUpdateHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /** Sets the item click / long-click listener. */
    public void setListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Replaces the rows: clears the adapter's list (the instance given to the constructor) and refills it. */
    public void updateDataClear(List<T> newList) {
        if (newList != list) {
            List<T> copy = newList == null ? null : new ArrayList<>(newList);
            list.clear();
            if (copy != null) list.addAll(copy);
        }
        notifyDataSetChanged();
    }

    /** Appends rows to the adapter's list. */
    public void updateData(List<T> newList) {
        if (newList != null && newList != list) {
            list.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Context getContext() {
        return context;
    }
}
