/*
 * Shared RecyclerView adapter for the campus lists. It keeps copies of a campus list and of the
 * user's cloud cards, inflates one row layout and binds the logo, the name and a cloud-card note.
 * Subclasses fill the lists through replace, may override getName to style the name, and supply
 * getTabName and onCampusClick. Each bound row's click calls onCampusClick with its campus and the
 * tab name.
 */
package com.vivo.pay.campus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusInfoModel;
import com.vivo.pay.campus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the campus lists: the school's logo and name, and a note when the user has the
 * school's card in the cloud (a cloud card whose app code is the school id). Subclasses give the
 * section name reported with a tap and pass taps to their listener type.
 */
abstract class CampusListBaseAdapter extends RecyclerView.Adapter<CampusListBaseAdapter.CampusHolder> {
    protected final Context context;
    /**
     * Filled by copying in replace, so later changes to the caller's list do not reach the
     * adapter.
     */
    protected final List<CampusInfoModel> campuses = new ArrayList<>();
    protected final List<UserCloudCardInfo> cloudCards = new ArrayList<>();

    CampusListBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both lists wholesale, and a null argument leaves that list empty. No change
     * notification is sent from here.
     */
    protected void replace(List<CampusInfoModel> list, List<UserCloudCardInfo> cards) {
        campuses.clear();
        if (list != null) {
            campuses.addAll(list);
        }
        cloudCards.clear();
        if (cards != null) {
            cloudCards.addAll(cards);
        }
    }

    /** The section name reported with a tap. */
    protected abstract String getTabName();

    /**
     * Called from a row's click with the campus bound to that row and the current tab name.
     */
    protected abstract void onCampusClick(CampusInfoModel campus, String tab);

    /**
     * Returns the plain school name; CampusSearchAdapter overrides it to highlight the search key.
     */
    protected CharSequence getName(CampusInfoModel campus) {
        return campus.schoolName;
    }

    private boolean hasCloudCard(CampusInfoModel campus) {
        // A campus without a school id never shows the note, even when a card's app code is also
        // empty.
        if (TextUtils.isEmpty(campus.schoolId)) {
            return false;
        }
        for (UserCloudCardInfo card : cloudCards) {
            // Linear scan on every bind: a match is a card whose appCode equals the schoolId, and
            // null cards are skipped.
            if (card != null && campus.schoolId.equals(card.appCode)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public CampusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CampusHolder(LayoutInflater.from(context).inflate(R.layout.campus_item_campus, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CampusHolder holder, int position) {
        final CampusInfoModel campus = campuses.get(position);
        holder.name.setText(getName(campus));
        holder.note.setVisibility(hasCloudCard(campus) ? View.VISIBLE : View.GONE);
        // An empty or null URL sets the default icon directly; otherwise Glide shows that icon as
        // a placeholder while the logo loads.
        if (!TextUtils.isEmpty(campus.schoolLogoUrl)) {
            Glide.with(context).load(campus.schoolLogoUrl).placeholder(R.drawable.campus_default_icon).into(holder.logo);
        } else {
            holder.logo.setImageResource(R.drawable.campus_default_icon);
        }
        // The listener captures the campus at this position, so a recycled holder gets a fresh
        // listener on every bind.
        holder.itemView.setOnClickListener(v -> onCampusClick(campus, getTabName()));
    }

    @Override
    public int getItemCount() {
        return campuses.size();
    }

    static class CampusHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView note;

        CampusHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.campus_item_logo);
            name = itemView.findViewById(R.id.campus_item_name);
            note = itemView.findViewById(R.id.campus_item_note);
        }
    }
}
