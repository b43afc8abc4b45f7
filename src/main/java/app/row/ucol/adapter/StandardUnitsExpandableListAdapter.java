/*
 * Flattens units and their sub-units into the rows list that RecyclerView shows. A unit's tap
 * toggles it in expandedUnits, rebuilds rows from units and that set, and refreshes the whole
 * list. Each row's kind is found at bind time with instanceof: units are bold with less indent,
 * and sub-units open NotesListActivity with their unit and sub-unit ids and names.
 */
package app.row.ucol.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.activities.NotesListActivity;
import app.row.ucol.database.DatabaseManage;
import app.row.ucol.model.RowUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows each unit as a group that a tap expands to its sub-units, or collapses again. A tap on a
 * sub-unit opens its notes.
 */
public class StandardUnitsExpandableListAdapter extends RecyclerView.Adapter<StandardUnitsExpandableListAdapter.ViewHolder> {
    private final List<RowUnit> units;
    /**
     * Membership goes by RowUnit's equals and hashCode, as HashSet uses them.
     */
    private final Set<RowUnit> expandedUnits = new HashSet<>();
    /**
     * The rows shown: each unit, followed by its sub-units while it is expanded.
     */
    private final List<Object> rows = new ArrayList<>();

    public StandardUnitsExpandableListAdapter(List<RowUnit> units) {
        this.units = units;
        // Rows are built once here; later changes to units show only when a tap rebuilds them.
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        for (RowUnit unit : units) {
            rows.add(unit);
            // Example: with units A (sub-units a1, a2) and B (b1) and only A expanded, rows become
            // A, a1, a2, B, so there are 4 rows.
            if (expandedUnits.contains(unit))
                rows.addAll(unit.getRowSubUnits());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof RowUnit) {
            final RowUnit unit = (RowUnit) row;
            holder.textView.setText(unit.getTitle());
            holder.textView.setTypeface(null, Typeface.BOLD);
            // Padding is in pixels. Both kinds set typeface and padding on every bind because a
            // recycled view may carry the other kind's style.
            holder.textView.setPadding(32, 0, 32, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // remove returns true when the unit was expanded, which collapses it;
                    // otherwise it is added. One statement toggles either way.
                    if (!expandedUnits.remove(unit))
                        expandedUnits.add(unit);
                    buildRows();
                    // The whole set is refreshed because the number of rows changes after a
                    // toggle.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Any row that is not a RowUnit is cast to a sub-unit, which holds because buildRows
            // adds only these two kinds.
            final RowUnit.RowSubUnit subUnit = (RowUnit.RowSubUnit) row;
            holder.textView.setText(subUnit.getTitle());
            holder.textView.setTypeface(null, Typeface.NORMAL);
            holder.textView.setPadding(96, 0, 32, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    Intent notesListIntent = new Intent(context, NotesListActivity.class);
                    notesListIntent.putExtra("UNITID", subUnit.getUnitid());
                    notesListIntent.putExtra("SUBUNITID", subUnit.getId());
                    // Opens the database on each tap to look up the unit title; getUniteTitle
                    // gives "" when no unit matches.
                    notesListIntent.putExtra("UNITNAME", new DatabaseManage(context).getUniteTitle(subUnit.getUnitid()));
                    notesListIntent.putExtra("SUBUNITNAME", subUnit.getTitle());
                    context.startActivity(notesListIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
