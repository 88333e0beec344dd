/*
 * Supplies a ViewPager with one full-page ImageView per drawable id in the given array, so the
 * page count equals the array length; pages are built when the pager asks for them and removed
 * when it drops them.
 */
package vom.peace.sewarmoulima;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one picture of image_resourses a page.
 */
public class CustomSwipeAdapter extends PagerAdapter {

    int[] image_resourses;
    private Context ctx;

    public CustomSwipeAdapter(Context ctx, int[] image_resourses) {
        this.ctx = ctx;
        this.image_resourses = image_resourses;
    }

    @Override
    public int getCount() {
        return image_resourses.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem hands back the ImageView itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(ctx);
        // FIT_XY stretches the picture to the view's bounds and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(image_resourses[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
