/*
 * A picture slot made of an ImageView, a tv_circle label over it that shows a close icon once a
 * picture is set, a watermark label and a CircleProgressView. Setting a picture marks the slot as
 * loaded. Clicks on the label and the image go through onClick, which uses the loaded state, the
 * delete-armed state and the listener mode to decide which OnCircleImageClickListener callback
 * fires. clearView returns the slot to empty.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;

public class ImageDisplayView extends FrameLayout implements View.OnClickListener{

    private ImageView imageView;
    private CircleProgressView circleProgressBarView;
    private TextView textView;
    private OnCircleImageClickListener onClickListener;
    /**
     * A caller-chosen value, also set through setPosition, that is passed back in the listener
     * callbacks.
     */
    private int flag;
    private TextView watermarkTv;
    /**
     * Set by the one-argument setCircleClickListener: a tap on the empty slot asks for a picture
     * (OnAddImgClick, true for the answer slot sucess_imageview), a tap on a loaded picture reports
     * OnImageClick, and both report this view, whose tag holds the picture.
     */
    private boolean addImage;
    public ImageDisplayView(Context context) {
        super(context);
        init();
    }

    public ImageDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_display_view, this);
        imageView = (ImageView) findViewById(R.id.iv_img);
        circleProgressBarView = (CircleProgressView) findViewById(R.id.circleProgressBarView);
        textView = (TextView) findViewById(R.id.tv_circle);
        // The label stays hidden while the slot is empty; the picture setters below show it.
        textView.setVisibility(GONE);
        watermarkTv = (TextView) findViewById(R.id.tv_watermark);
    }

    public void setImageBitmap(Bitmap bm){
        imageView.setImageBitmap(bm);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundResource(R.drawable.ic_close);
        hasLoadedImage=true;
    }

    /**
     * Has side effects: it marks the slot loaded and shows the label and watermark before the
     * caller puts anything into the returned view.
     */
    public ImageView getImageView() {
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundResource(R.drawable.ic_close);
        hasLoadedImage=true;
        watermarkTv.setVisibility(View.VISIBLE);
        return imageView;
    }

    public CircleProgressView getCircleProgressBarView() {
        return circleProgressBarView;
    }

    public void setImageResource(int resId){
        imageView.setImageResource(resId);
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundResource(R.drawable.ic_close);
        hasLoadedImage=true;
    }
    public void setCircleBackgroundResource(int resid){
        textView.setBackgroundResource(resid);
    }

    /**
     * Clicks reach onClick only after this is called, so onClick always sees the listener given
     * here.
     */
    public void setCircleClickListener(OnCircleImageClickListener l,int flag){
        onClickListener=l;
        textView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        this.flag=flag;
    }

    /**
     * Keeps the current flag and switches to add mode for good, since nothing resets addImage.
     */
    public void setCircleClickListener(OnCircleImageClickListener l){
        setCircleClickListener(l,flag);
        addImage=true;
    }

    public void setPosition(int position){
        flag=position;
    }
    public void setWaterMark(String text){
        watermarkTv.setVisibility(View.VISIBLE);
        watermarkTv.setText(text);
    }
    public void clearWaterMark(){
        watermarkTv.setText(null);
        watermarkTv.setVisibility(View.GONE);
    }

    private boolean canDel=false;
    private boolean hasLoadedImage=false;
    /**
     * On the label, the first tap arms deletion and the second clears the slot and reports
     * OnCircleDelClick; taps on the label of an empty slot do nothing. The first tap also restores
     * the close icon in case setCircleBackgroundResource replaced it. In the plain mode, an image
     * tap is reported only while the slot is empty and not armed.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tv_circle){
            if(!canDel&&hasLoadedImage){
                view.setBackgroundResource(R.drawable.ic_close);
                canDel=true;
            }else if(canDel&&hasLoadedImage){
                // clearView runs before the callback, so the listener sees an empty slot.
                clearView();
                onClickListener.OnCircleDelClick(addImage?this:view,flag);
            }
        }else if(addImage){
            if(hasLoadedImage){
                onClickListener.OnImageClick(this,flag);
            }else{
                onClickListener.OnAddImgClick(getId()==R.id.sucess_imageview);
            }
        }else{
            if(!canDel&&!hasLoadedImage){
                onClickListener.OnImageClick(view,flag);
            }
        }
    }
    public void clearView(){
        hasLoadedImage=false;
        canDel=false;
        clearWaterMark();
        imageView.setImageBitmap(null);
        textView.setVisibility(GONE);
    }
    public interface OnCircleImageClickListener{
        public void OnCircleDelClick(View view,int flag);
        public void OnImageClick(View view,int flag);

        /**
         * The empty slot was tapped: take a picture for it.
         */
        default void OnAddImgClick(boolean isSuccessImage){
        }
    }

    public TextView getDelView(){
        return textView;
    }
}
