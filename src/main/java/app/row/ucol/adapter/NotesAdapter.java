/*
 * Binds Notes to list_item_notes rows. The title line shows either the adapter-wide sub-unit name
 * or the note's own title, followed by the note's date and location.
 */
package app.row.ucol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.R;
import app.row.ucol.model.Notes;

import java.util.List;

/**
 * A row a note: the sub-unit's name, or the note's own title when it has no sub-unit, then its
 * date and location.
 */
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
    /**
     * This context inflates the rows, rather than the parent's own context.
     */
    private final Context context;
    private final List<Notes> notesList;
    /**
     * Fixed for the whole adapter, so every note that has a sub-unit id shows this same name,
     * whatever that id is.
     */
    private final String subUnitName;

    public NotesAdapter(Context context, List<Notes> notesList, String subUnitName) {
        this.context = context;
        this.notesList = notesList;
        this.subUnitName = subUnitName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_notes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notes notes = notesList.get(position);
        // TextUtils.isEmpty is true for both null and "". A note with subunitid "" therefore shows
        // its own title, while one with subunitid "7" shows subUnitName.
        holder.title.setText(TextUtils.isEmpty(notes.getSubunitid()) ? notes.getTitle() : subUnitName);
        holder.date.setText(notes.getDate());
        holder.location.setText(notes.getLocation());
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, location;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewTitle);
            date = itemView.findViewById(R.id.textViewDate);
            location = itemView.findViewById(R.id.textViewLocation);
        }
    }
}
