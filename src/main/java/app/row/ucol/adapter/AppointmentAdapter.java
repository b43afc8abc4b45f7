/*
 * Binds Events to rows inflated from list_item_event, setting the title, date and description text
 * on every bind.
 */
package app.row.ucol.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.R;
import app.row.ucol.model.Events;

import java.util.List;

/**
 * A row an event: title and date, with the description in layoutEventDescription, hidden until
 * the screen expands the row.
 */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so changes to it show only after the caller notifies
     * the adapter.
     */
    private final List<Events> eventsList;

    public AppointmentAdapter(List<Events> eventsList) {
        this.eventsList = eventsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the list directly, so it must be within 0..size-1 as reported by
        // getItemCount.
        Events events = eventsList.get(position);
        holder.title.setText(events.getTitle());
        holder.date.setText(events.getDate());
        holder.description.setText(events.getDescription());
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    /**
     * Looks up the three text views once per inflated row; recycled rows reuse them across binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, description;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewTitle);
            date = itemView.findViewById(R.id.textViewDate);
            description = itemView.findViewById(R.id.textViewDescription);
        }
    }
}
