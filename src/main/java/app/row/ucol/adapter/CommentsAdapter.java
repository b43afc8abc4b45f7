/*
 * Binds Comments to the platform's two-line list row, with the comment in the first line and its
 * date in the second.
 */
package app.row.ucol.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.model.Comments;

import java.util.List;

/**
 * A row a comment: its text, then its date.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    /**
     * Kept by reference, so the adapter reads whatever the caller's list holds at bind time.
     */
    private final List<Comments> commentsList;

    public CommentsAdapter(List<Comments> commentsList) {
        this.commentsList = commentsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform layout needs no app resource; its text1 and text2 ids are looked up in the
        // holder.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind reads the list again by position, so the list must not shrink without the
        // adapter being notified.
        holder.comment.setText(commentsList.get(position).getComment());
        holder.date.setText(commentsList.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView comment, date;

        ViewHolder(View itemView) {
            super(itemView);
            comment = itemView.findViewById(android.R.id.text1);
            date = itemView.findViewById(android.R.id.text2);
        }
    }
}
