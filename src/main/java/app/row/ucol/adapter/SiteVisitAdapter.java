/*
 * Binds SiteVisit entries to list_item_site_visit rows, setting title, date, location and
 * description on every bind.
 */
package app.row.ucol.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.R;
import app.row.ucol.model.SiteVisit;

import java.util.List;

/**
 * A row a site visit: title, date and location, with the description in layoutEventDescription,
 * hidden until the screen expands the row.
 */
public class SiteVisitAdapter extends RecyclerView.Adapter<SiteVisitAdapter.ViewHolder> {
    /**
     * Kept by reference, so the caller must notify the adapter after changing the list.
     */
    private final List<SiteVisit> siteVisitList;

    public SiteVisitAdapter(List<SiteVisit> siteVisitList) {
        this.siteVisitList = siteVisitList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_site_visit, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind reads the entry at this position, so positions follow the list's current
        // order.
        SiteVisit siteVisit = siteVisitList.get(position);
        holder.title.setText(siteVisit.getTitle());
        holder.date.setText(siteVisit.getDate());
        holder.location.setText(siteVisit.getLocation());
        holder.description.setText(siteVisit.getDescription());
    }

    @Override
    public int getItemCount() {
        return siteVisitList.size();
    }

    /**
     * The four text views are looked up once per inflated row and reused when the row is recycled.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, location, description;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewTitle);
            date = itemView.findViewById(R.id.textViewDate);
            location = itemView.findViewById(R.id.textViewLocation);
            description = itemView.findViewById(R.id.textViewDescription);
        }
    }
}
