/*
 * Decodes each asset path into a square bitmap whose side is height, and shows it in an ImageView
 * made by StickerAdapter.imageHolder. A tap hands the item's view and asset path to the listener
 * set through setOnItemClickListener. height may be 0 at construction. In that case the first
 * onCreateViewHolder replaces it with the list's measured height before any item is bound.
 */
package app.editor.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import app.editor.common.utils.AssetUtils;

/** Shows the effect thumbnails of the assets and hands the tapped one's path to the listener. */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, String name);
    }

    /**
     * Indexed by adapter position; its length is the item count.
     */
    private final String[] assetPaths;
    private final Context context;
    /**
     * Side of each square thumbnail. It is not final because a 0 is replaced once the list has
     * been measured, and it stays fixed after that.
     */
    private int height;
    private OnItemClickListener listener;

    public EffectAdapter(String[] assetPaths, Context context, int height) {
        this.assetPaths = assetPaths;
        this.context = context;
        this.height = height;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A height of 0 was read before the list was measured: its layout manager knows it now.
        if (height == 0) {
            // The layout manager's height is the list's height, so thumbnails fill the strip: a 96
            // px strip gives 96x96 bitmaps.
            height = ((RecyclerView) parent).getLayoutManager().getHeight();
        }
        return StickerAdapter.imageHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // If the asset fails to open, the catch below only logs it, and the item gets no new
        // bitmap from this binding.
        try {
            ((ImageView) holder.itemView).setImageBitmap(AssetUtils.loadFromAsset(context, new int[]{height, height}, assetPaths[position]));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read when the click happens rather than captured at
                // binding, so the path still matches the item if positions shift after it was
                // bound.
                listener.onItemClick(view, assetPaths[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.length;
    }
}
