/*
 * Shows one album's pictures as a grid of thumbnails that Universal Image Loader loads from local
 * files. Paths come in through setItems, and getItemPath returns the path at a position for a tap
 * handler.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.tools.ImageOptions;

import java.util.ArrayList;

/**
 * The pictures of one album, by local path, as a grid of thumbnails.
 */
public class PhotoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> items = new ArrayList<>();

    public PhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is taken as given and nothing is refreshed here, so the caller calls
     * notifyDataSetChanged after swapping in a new album.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public String getItemPath(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_wall, parent, false);
        }
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(items.get(position)),
                (ImageView) convertView.findViewById(R.id.iv_photo), ImageOptions.getInstance().getDisplayOptions());
        return convertView;
    }
}
