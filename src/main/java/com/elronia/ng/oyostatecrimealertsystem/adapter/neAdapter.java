/*
 * Binds a list of neModel entries to a RecyclerView, with one item_ne row per entry showing the
 * name and phone number. The list is kept by reference, as in meAdapter. After the caller changes
 * the list, it must notify the adapter so the rows match getItemCount. Date_created is carried by
 * the model but not shown in the row.
 */
package com.elronia.ng.oyostatecrimealertsystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmargomez.typer.Typer;
import com.percolate.caffeine.ViewUtils;
import com.elronia.ng.oyostatecrimealertsystem.APIService.neModel;
import com.elronia.ng.oyostatecrimealertsystem.R;

import java.util.List;

public class neAdapter extends RecyclerView.Adapter<neAdapter.MyViewHolder>{
    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, so its size sets getItemCount directly.
     */
    private final List<neModel> list;

    public neAdapter(Context context, List<neModel> arraylist) {
        this.context = context;
        list = arraylist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ne, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Reads the model from the list and fills both views each time, because a recycled holder
        // may still hold another position's text.
        holder.full_name.setText(list.get(position).getName());
        holder.full_name.setTypeface(Typer.set(context).getFont("Roboto-Regular.ttf"));
        holder.phone_number.setText(list.get(position).getPhone_number());
        holder.phone_number.setTypeface(Typer.set(context).getFont("Roboto-Regular.ttf"));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both lookups run after the constructor's super(itemView) call, so itemView is available.
         * Each lookup expects its id to exist in item_ne.
         */
        final TextView full_name = ViewUtils.findViewById(itemView, R.id.ne_name);
        final TextView phone_number = ViewUtils.findViewById(itemView, R.id.ne_phone);

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
