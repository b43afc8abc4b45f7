package app.row.ucol.interfaces;

public interface ItemRemoveListener {
    /**
     * Called with the adapter position of the item whose remove control was tapped.
     */
    void onRemoveItem(int position);
}
