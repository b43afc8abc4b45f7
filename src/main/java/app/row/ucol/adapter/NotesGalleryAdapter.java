/*
 * Shows each image of a note in list_item_note_image. A server path is loaded through the shared
 * image loader with EitRowApplication.options, and any other image is decoded from its base64 file
 * on every bind. The remove control is shown only in edit mode, and a tap on it passes the row's
 * current position to the listener, which owns the list change.
 */
package app.row.ucol.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.row.ucol.EitRowApplication;
import app.row.ucol.R;
import app.row.ucol.interfaces.ItemRemoveListener;
import app.row.ucol.model.Images;
import app.row.ucol.utils.Constants;

import java.util.List;

/**
 * A note's images: from the server's imagepath through the image loader, else from the base64
 * file. In edit mode each image has a remove control that reports its position.
 */
public class NotesGalleryAdapter extends RecyclerView.Adapter<NotesGalleryAdapter.ViewHolder> {
    private final List<Images> imagesList;
    private final boolean isEdit;
    /**
     * Called only from the remove control; the adapter never changes imagesList itself.
     */
    private final ItemRemoveListener listener;

    public NotesGalleryAdapter(List<Images> imagesList, boolean isEdit, ItemRemoveListener listener) {
        this.imagesList = imagesList;
        this.isEdit = isEdit;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Images images = imagesList.get(position);
        // A non-null imagepath wins even when file is also set, and an empty path still goes to
        // the loader.
        if (images.getImagepath() != null) {
            EitRowApplication.getImageLoader().displayImage(images.getImagepath(), holder.imageView, EitRowApplication.options);
        } else {
            // Decoded again on every bind; no decoded bitmap is kept between binds.
            holder.imageView.setImageBitmap(Constants.base64Decode(images.getFile()));
        }
        // Set on every bind because recycled holders keep the last visibility they were given.
        holder.remove.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so after earlier removals shift the rows it
                // still names the row tapped, unlike the bind-time position.
                listener.onRemoveItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View remove;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            remove = itemView.findViewById(R.id.imageViewRemove);
        }
    }
}
