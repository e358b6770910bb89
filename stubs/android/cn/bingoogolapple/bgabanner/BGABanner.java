// Stand-in for the BGABanner library (its release needs the old support library, not served): a
// pager of image views, one per model, filled by the adapter; auto-play turns the page every 3 s.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends ViewPager {
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private Adapter<ImageView, Object> adapter;
    private final List<ImageView> views = new ArrayList<>();
    private boolean autoPlay;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!autoPlay || views.size() < 2) return;
            setCurrentItem((getCurrentItem() + 1) % views.size());
            postDelayed(this, 3000);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends View, ?> adapter) {
        this.adapter = (Adapter<ImageView, Object>) adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        autoPlay = autoPlayAble;
        removeCallbacks(turn);
        postDelayed(turn, 3000);
    }

    public void setData(List<?> models, List<String> tips) {
        views.clear();
        for (int i = 0; i < models.size(); i++) {
            ImageView view = new ImageView(getContext());
            if (adapter != null) adapter.fillBannerItem(this, view, models.get(i), i);
            views.add(view);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }
}
