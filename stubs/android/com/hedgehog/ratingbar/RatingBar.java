// Stand-in for the star rating bar library (not served by Maven Central): the platform's small
// five-star bar, shown read-only; setStar sets the score.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
        setStepSize(0.1f);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
