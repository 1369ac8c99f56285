/*
 * Binds a list of cities to rows that show each city's name, and passes a tapped city to the
 * listener. The row layout is fixed by the constructor, so a subclass reuses this binding and
 * click handling with its own layout. The list is the one passed in, held by reference, so the
 * adapter shows whatever that list holds when it binds.
 */
package com.vivo.pay.buscard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;
import com.vivo.pay.buscard.R;

import java.util.List;

import listener.OnCityClickListener;

/** The grid of hot cities at the top of the bus-card city page. */
public class CityHotAdapter extends RecyclerView.Adapter<CityHotAdapter.CityHolder> {
    private final Context context;
    private final List<BusCityInfoModel> cities;
    private final int itemLayout;
    private OnCityClickListener listener;

    public CityHotAdapter(Context context, List<BusCityInfoModel> cities) {
        // This default layout, and any layout passed to the other constructor, must contain
        // R.id.buscard_city_name, since CityHolder looks it up.
        this(context, cities, R.layout.buscard_item_city_hot);
    }

    /** The same list with another row layout (holding R.id.buscard_city_name). */
    protected CityHotAdapter(Context context, List<BusCityInfoModel> cities, int itemLayout) {
        this.context = context;
        this.cities = cities;
        this.itemLayout = itemLayout;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CityHolder holder, int position) {
        // A null entry still takes a row: it shows empty text and its taps are ignored.
        final BusCityInfoModel city = cities.get(position);
        holder.name.setText(city == null ? "" : city.cityName);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && city != null) {
                listener.onCityClick(city);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return cities == null ? 0 : cities.size();
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CityHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.buscard_city_name);
        }
    }
}
