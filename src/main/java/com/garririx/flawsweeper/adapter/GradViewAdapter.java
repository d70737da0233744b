/*
 * Fills a grid with thumbnail images for a list of Ctlist items, one cell per item. Each cell
 * loads its image with Universal Image Loader and shows a progress overlay until loading completes
 * or fails. The shared DisplayImageOptions built in the constructor control the placeholders,
 * caching and bitmap format for every cell.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.ErrorData;

import java.util.List;

public class GradViewAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions options;
    private List<ErrorData.Ctlist> ctList;
    ViewHolder mViewHolder = null;

    public GradViewAdapter(List<ErrorData.Ctlist> ctList, Context context) {
        this.ctList = ctList;
        this.context = context;
        // These options are built once and reused for every cell. They show progress_drawable
        // while loading and bg_home when the URI is empty, cache in memory and on disk, and apply
        // EXIF rotation. RGB_565 uses 2 bytes per pixel instead of 4, which halves thumbnail
        // memory at the cost of alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.progress_drawable)
                .showImageForEmptyUri(R.drawable.bg_home)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getCount() {
        // ctList must not be null; its size is the number of grid cells.
        return ctList.size();
    }

    @Override
    public Object getItem(int position) {
        return ctList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (viewHolder == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.review_image, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.review_img);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.loding_layout);
            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.loding_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The anonymous listeners below need a final reference to reach this cell's views.
        final ViewHolder finalViewHolder = viewHolder;
        ImageLoader.getInstance().displayImage(ctList.get(position).getTopic_img_thumb(), viewHolder.imageView, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                finalViewHolder.mProgressBar.setProgress(0);
                finalViewHolder.layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the overlay is hidden and the image view keeps whatever the options
                // put there.
                finalViewHolder.layout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                finalViewHolder.layout.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The percentage is computed in float, so 512 of 2048 gives 25 rather than being
                // truncated by integer division. A total of 0 yields NaN or infinity instead of an
                // exception.
                finalViewHolder.mProgressBar.setProgress(Math.round(100.0f * current / total));
            }
        });
        return convertView;
    }

    /**
     * Holds the three child views of one review_image cell so the listeners can update them.
     */
    class ViewHolder {
        ImageView imageView;
        ProgressBar mProgressBar;
        RelativeLayout layout;
    }

}
