/*
 * Shows picked photos in a grid of cells, followed by one extra cell for adding a photo. The
 * entities list holds only the photos; getItemCount adds one, and getItemViewType gives 0 to that
 * trailing cell, which is bound with no entity, so it has no tag and loads no image. Deleting a
 * photo removes it and notifies the OnListChangedListener, tapping a photo opens it full screen by
 * its URL, and tapping the add cell starts the camera screen. Removal and clearing redraw the
 * whole grid, so every cell's stored position is refreshed.
 */
package com.garririx.flawsweeper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.CameraActivity;
import com.garririx.flawsweeper.activity.DisplayImageActivity;
import com.garririx.flawsweeper.entity.UploadImgUrlEntity;
import com.garririx.flawsweeper.tools.ImageOptions;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.view.ImageDisplayView;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UploadImgUrlEntity> entities;

    private OnListChangedListener listener;

    public UploadPhotoAdapter(Context context, OnListChangedListener listener) {
        this.context = context;
        // Starts empty, so a new adapter shows only the add cell.
        entities = new ArrayList<>();
        this.listener = listener;
    }

    public void addEntity(UploadImgUrlEntity entity) {
        entities.add(entity);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    public MyViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_upload_layout, parent, false);
        // two columns, height two thirds of the column width
        int height = (AppUtils.getScreenWidth(context) - AppUtils.dip2px(context, 5.0F) * 2) / 2 / 3 * 2;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new UploadPhotoAdapter.MyViewHolder(view);
    }

    public void bindItem(MyViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            holder.bind(null, position);
        } else {
            holder.bind(entities.get(position), position);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements ImageDisplayView.OnCircleImageClickListener {

        private ImageDisplayView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageDisplayView) itemView.findViewById(R.id.error_imageview);
            imageView.setCircleClickListener(this);
        }

        public void bind(UploadImgUrlEntity entity, int position) {
            // The view keeps the bind-time position and hands it back in its callbacks; this holds
            // because every change to the list rebinds all cells.
            imageView.setPosition(position);
            // Cleared first because holders are reused: a cell that showed a photo and is now the
            // add cell must not keep the old URL.
            imageView.setTag(null);
            if (entity == null) {
                return;
            }
            imageView.setTag(entity.getValue());
            ImageLoader.getInstance().displayImage(entity.getValue(), imageView.getImageView(), ImageOptions.getInstance().getDefaultOptions());
        }

        @Override
        public void OnCircleDelClick(View v, int position) {
            // The trailing add cell holds no photo, so a delete there is ignored; without this
            // check, entities.remove would be called one past the end.
            if (position == getItemCount() - 1) {

            } else {
                entities.remove(position);
                notifyDataSetChanged();
                if (listener != null) listener.onChanged();
            }
        }

        @Override
        public void OnImageClick(View v, int position) {
            // Only photo cells carry a URL tag, so a tap on the add cell opens nothing here.
            if (v.getTag() != null) {
                String url = (String) v.getTag();
                context.startActivity(new Intent(context, DisplayImageActivity.class).putExtra("DISPLAY_IMAGE_URL", url));
            }
        }

        @Override
        public void OnAddImgClick(boolean isSuccessImage) {
            // The context must be an Activity for this cast, and the flag passed in is not used.
            CameraActivity.start((Activity) context, 0);
        }
    }

    // the last item is the "add image" slot
    @Override
    public int getItemCount() {
        return entities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        if (position == count - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    public List<UploadImgUrlEntity> getEntities() {
        // Returns the adapter's own list, so edits made through it are not followed by a redraw.
        return entities;
    }

    public void clearEntities() {
        entities.clear();
        // Leaves just the add cell.
        notifyDataSetChanged();
    }

    public interface OnListChangedListener {
        void onChanged();
    }
}
