/*
 * Shows a day's questions as thumbnails and opens one on tap. The adapter itself is the click
 * listener of every cell. Each bind stores the position in the cell's tag, and onClick reads it
 * back to pick the entry and the target screen.
 */
package com.garririx.flawsweeper.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.activity.ErrorInfoActivity;
import com.garririx.flawsweeper.activity.TextCtDetailActivity;
import com.garririx.flawsweeper.entity.ErrorListEntity;
import com.garririx.flawsweeper.tools.ImageOptions;

import java.util.List;

/**
 * Thumbnail grid of one day's questions. A tap opens the question: a picture question in
 * ErrorInfoActivity, paging over this day's questions; a question without a picture (text) in
 * TextCtDetailActivity.
 */
public class ErrorGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ErrorListEntity.Ctinfo> errors;

    public ErrorGridAdapter(Context context, List<ErrorListEntity.Ctinfo> errors) {
        this.context = context;
        this.errors = errors;
    }

    @Override
    public int getCount() {
        return errors.size();
    }

    @Override
    public Object getItem(int position) {
        return errors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.review_image, parent, false);
            // The listener is set once per inflated cell; recycled cells keep it, and only their
            // tag changes.
            convertView.setOnClickListener(this);
        }
        // The tag is rewritten on every bind, so a recycled cell reports its current position
        // rather than the one it was created for.
        convertView.setTag(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.review_img);
        ImageLoader.getInstance().displayImage(errors.get(position).getTopic_img_thumb(), imageView,
                ImageOptions.getInstance().getDefaultOptions());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        ErrorListEntity.Ctinfo ctinfo = errors.get(position);
        // An empty or null topic_img sends only this one entry to the text screen.
        if (TextUtils.isEmpty(ctinfo.getTopic_img())) {
            context.startActivity(new Intent(context, TextCtDetailActivity.class).putExtra("ctinfo_content", ctinfo));
        } else {
            // The picture screen gets the whole day as JSON plus the tapped index. For example,
            // tapping the third of five cells sends all five entries and index 2.
            context.startActivity(new Intent(context, ErrorInfoActivity.class)
                    .putExtra("ERRORINFO_CT_LIST", new Gson().toJson(errors))
                    .putExtra("ERRORINFO_INDEX", position));
        }
    }
}
