package cn.zalvelio.www.ezonrunning.view.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** Shows a loaded picture by fading it in. */
public class FadingInImageAware extends ImageViewAware {

    public FadingInImageAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        super.setImageBitmapInto(bitmap, view);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).start();
    }
}
