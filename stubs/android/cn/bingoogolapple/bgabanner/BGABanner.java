// Stand-in for the BGABanner library (its release needs the old support library, not served): a
// pager of image views, one per model, filled by the adapter; auto-play turns the page every 3 s.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class BGABanner extends ViewPager {
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private Adapter<ImageView, Object> adapter;
    private boolean autoPlay;
    private final Runnable turn = () -> {
        if (autoPlay && getAdapter() != null) setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
        postDelayed(this.turn, 3000);
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turn, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends View, ?> adapter) {
        this.adapter = (Adapter<ImageView, Object>) adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        autoPlay = autoPlayAble;
    }

    /**
     * The tips argument is ignored in this stub, while the library shows each tip as a caption on
     * its page.
     */
    public void setData(List<?> models, List<String> tips) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(getContext());
                adapter.fillBannerItem(BGABanner.this, view, models.get(position), position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
