/*
 * Binds navigation drawer rows to a RecyclerView. Each row's icon is loaded with Glide from the
 * Drawer item. Its title is taken from a string array resource at the same position. The icon and
 * a bottom spacer are sized as fractions of the device width on every bind. Tapping a row passes
 * its adapter position to the listener set through setOnClickListener.
 */
package com.cyrinix.farhangefarsimoien.util.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Drawer;
import com.cyrinix.farhangefarsimoien.util.Util;

import java.util.ArrayList;

public class DrawerLayoutAdapter extends RecyclerView.Adapter<DrawerLayoutAdapter.MyViewHolder> {
    public static final String TAG = DrawerLayoutAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * The adapter keeps the caller's list, so changes to it appear only after the adapter is
     * notified.
     */
    private final ArrayList<Drawer> mDrawers;
    private OnDrawerClickListener listener;

    public DrawerLayoutAdapter(Context context, ArrayList<Drawer> drawers) {

        this.mContext = context;
        this.mDrawers = drawers;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so the default view type is kept.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_drawer, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Drawer drawer = mDrawers.get(position);
        setupValues(drawer, holder);
        // The title does not come from the Drawer item: the resource array needs an entry for
        // every list position, or this lookup throws.
        holder.mTitle_nav.setText(mContext.getResources().getStringArray(R.array.drawer_titles)[position]);
    }

    @Override
    public int getItemCount() {
        return mDrawers.size();
    }

    private void setupValues(Drawer drawer, MyViewHolder holder) {
        Glide
                .with(mContext)
                .load(drawer.getIconId())
                .into(holder.mIcon_nav);
        setDimension(holder);
    }

    /**
     * Integer division: for example, on a 1080 px wide device the icon is 72 px square and the
     * spacer is 135 px tall.
     */
    private void setDimension(MyViewHolder holder) {
        int widthPix = new Util().getDeviceWidth(mContext);
        int icon_w = (widthPix / 15);
        int margin = (widthPix / 8);
        holder.mIcon_nav.getLayoutParams().width = icon_w;
        holder.mIcon_nav.getLayoutParams().height = icon_w;
        holder.margin_b.getLayoutParams().height = margin;
    }

    public void setOnClickListener(OnDrawerClickListener listener) {
        this.listener = listener;
    }

    public interface OnDrawerClickListener {
        void onDrawerClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIcon_nav;
        private final TextView mTitle_nav;
        private final LinearLayout mLayout_row;
        private final LinearLayout margin_b;

        private MyViewHolder(View view) {
            super(view);

            mIcon_nav = view.findViewById(R.id.mIcon_nav);
            mTitle_nav = view.findViewById(R.id.mTitle_nav);
            mLayout_row = view.findViewById(R.id.mLayout_row);
            margin_b = view.findViewById(R.id.margin_b);

            itemView.setOnClickListener(v -> {
                // This can be RecyclerView.NO_POSITION (-1) while the item is being removed, and
                // it is passed on unchanged.
                int position = getAdapterPosition();
                // The listener is read at click time, so one set after the rows are bound still
                // receives clicks.
                if (listener != null) {
                    listener.onDrawerClick(position);
                }
            });
        }
    }
}
