/*
 * Lists the picture chooser's albums, one row per PhotoAlbumLVItem: the last path segment as the
 * name, the picture count, and the first picture as a cover that loads asynchronously. Rows reuse
 * recycled views through a ViewHolder kept in the view's tag. The adapter reads the list it was
 * given, so changes to that list show only after notifyDataSetChanged.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.PhotoAlbumLVItem;
import com.garririx.flawsweeper.tools.ImageOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * The albums of the picture chooser: cover, folder name and picture count.
 */
public class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhotoAlbumLVItem> albums;

    public AlbumListAdapter(Context context, ArrayList<PhotoAlbumLVItem> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, because the ListView adds it
        // itself. Its three child views are looked up once and cached in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_album, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_album_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_album_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PhotoAlbumLVItem item = albums.get(position);
        // a folder shows its own name; the "all photos" entry's path is its label
        viewHolder.nameView.setText(item.getPathName().substring(item.getPathName().lastIndexOf(File.separator) + 1));
        viewHolder.countView.setText(String.valueOf(item.getFileCount()));
        String cover = TextUtils.isEmpty(item.getFirstImagePath()) ? null
                : ImageDownloader.Scheme.FILE.wrap(item.getFirstImagePath());
        ImageLoader.getInstance().displayImage(cover, viewHolder.coverView, ImageOptions.getInstance().getDisplayOptions());
        return convertView;
    }

    class ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
    }
}
