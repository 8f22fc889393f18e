/*
 * Draws a row of equal line segments, one per banner item: segments before the current step use
 * the done color, and the current one fills left to right over that item's animation duration
 * while auto-play runs. Page-change and auto-play callbacks from a BannerView, registered in
 * setViewPager, drive the current step. Each step change goes through setCurrentStep, which
 * restarts an ObjectAnimator feeding setAnimProgress. Segment paths are rebuilt whenever the size
 * or step count changes.
 */
package com.brivotec.bannerview.indicator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brivotec.bannerview.BannerView;
import com.brivotec.bannerview.R;
import com.brivotec.bannerview.adapter.LoopPagerAdapter;
import com.brivotec.utils.CollectionUtils;
import com.brivotec.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerIndicator extends View implements ViewPager.OnPageChangeListener, BannerView.AutoPlayListener {

    /**
     * normalPaint draws every segment's track and donePaint overlays completed steps; currentPaint
     * starts as a copy of donePaint and gets a dash effect that reveals only part of the current
     * segment.
     */
    private Paint donePaint, currentPaint, normalPaint;

    /**
     * One horizontal path per step, built by initStepPaths from the measured width.
     */
    private List<Path> stepPaths;

    private IndicatorDataSource dataSource;

    private int stepCount;

    private int currentStep = 0;

    /**
     * Fraction of the current segment still hidden, counting down from 1 to 0.
     */
    private float animProgress;

    private float stepLength;

    private BannerView bannerView;
    private ObjectAnimator animator;
    private AnimatorSet animatorSet;

    /**
     * While true, each step change starts the fill animation; otherwise the current segment is
     * drawn whole.
     */
    private boolean autoPlaying = true;

    public BannerIndicator ( Context context ) {
        this(context, null);
    }

    public BannerIndicator ( Context context , AttributeSet attrs ) {
        this(context, attrs, 0);
    }

    public BannerIndicator ( Context context , AttributeSet attrs , int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        stepPaths = new ArrayList<>();
        initPaints(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BannerIndicator ( Context context , AttributeSet attrs , int defStyleAttr ,
                             int defStyleRes ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        stepPaths = new ArrayList<>();
        initPaints(context, attrs, defStyleAttr);
    }

    /**
     * Undoes the loop adapter's wrap pages: with 3 steps, positions 0 and 4 map to 2 and 0, and 2
     * maps to 1. With one step and no wrap pages, position 0 still gives 0.
     */
    public static int calcRealPosition ( int stepCount , int position ) {
        if ( position == stepCount + 1 ) {
            return 0;
        }

        if ( position == 0 ) {
            return stepCount - 1;
        }

        return position - 1;
    }

    private static PathEffect createDashEffect ( float line , float step , float complete ) {
        float phase = Math.max(step * line, complete);
        return new DashPathEffect(new float[]{line, line}, phase);
    }

    private void initPaints ( Context context , AttributeSet attrs , int defStyleAttr ) {
        final Resources res = getResources();

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator,
                                                               defStyleAttr, 0);

        final float defLineStrokeWidth = res.getDimension(R.dimen.banner_default_line_stroke_width);
        res.getDimension(R.dimen.banner_default_line_margin);
        final int defLineColor = res.getColor(R.color.banner_default_line_color);
        final int defLineDoneColor = res.getColor(R.color.color_f53e23);

        normalPaint = new Paint();
        normalPaint.setStrokeWidth(attributes.getDimension(R.styleable.BannerIndicator_lineStrokeWidth, defLineStrokeWidth));
        normalPaint.setStrokeCap(Paint.Cap.ROUND);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setColor(attributes.getColor(R.styleable.BannerIndicator_lineColor, defLineColor));
        normalPaint.setAntiAlias(true);


        donePaint = new Paint(normalPaint);
        donePaint.setColor(attributes.getColor(R.styleable.BannerIndicator_lineDoneColor,
                                               defLineDoneColor));
        currentPaint = new Paint(donePaint);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void initStepPaths ( ) {
        stepPaths.clear();
        if ( stepCount == 0 ) {
            return;
        }

        final int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The division is on ints: a width of 310 over 4 steps gives slots of 77, segments of
        // 69.3, each starting about 3.85 into its slot.
        final float abstractStepLength = viewWidth / stepCount;

        stepLength = abstractStepLength * 0.9f;

        for ( int i = 0 ; i < stepCount ; ++i ) {
            float stepStartX = abstractStepLength * 0.050000012f + i * abstractStepLength;

            Path path = new Path();
            final float y = getStepCenterY();
            path.moveTo(stepStartX, y);
            path.lineTo(stepStartX + stepLength, y);
            stepPaths.add(path);
        }
    }

    private float getStepCenterY ( ) {
        return getMeasuredHeight() / 2.0f;
    }

    @Override
    public void onAutoPlayStarted ( ) {
        autoPlaying = true;
        // Re-entering the same step restarts its fill animation from empty.
        setCurrentStep(currentStep);
    }

    @Override
    public void onPageScrollStateChanged ( int state ) {

    }

    @Override
    public void onPageScrolled ( int position , float positionOffset , int positionOffsetPixels ) {

    }

    @Override
    public void onAutoPlayStopped ( ) {
        autoPlaying = false;
        // Cancels the running animation and clears the dash effect, so the current segment shows
        // in full.
        setCurrentStep(currentStep);
    }

    @Override
    public void onPageSelected ( int position ) {

        position = calcRealPosition(stepCount, position);

        // An unchanged step is skipped so its running animation is not restarted, as when a wrap
        // page and its matching real page are both selected.
        if ( position == currentStep ) {
            return;
        }

        setCurrentStep(position);
    }

    @Override
    protected void onDraw ( Canvas canvas ) {
        super.onDraw(canvas);

        if ( CollectionUtils.isNotEmpty(stepPaths) ) {
            for ( int i = 0 ; i < stepPaths.size() ; ++i ) {
                // The track goes down first, so the not yet revealed part of the current segment
                // shows the normal color.
                canvas.drawPath(stepPaths.get(i), normalPaint);

                if ( i < currentStep ) {
                    canvas.drawPath(stepPaths.get(i), donePaint);
                } // 当前进度
                if ( currentStep == i ) {
                    canvas.drawPath(stepPaths.get(i), currentPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure ( int widthMeasureSpec , int heightMeasureSpec ) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);


        int resWidth;
        // Without an exact width the view asks for 200dp, and AT_MOST limits are not applied.
        if ( widthMode == MeasureSpec.EXACTLY ) {
            resWidth = widthSize;
        } else {
            resWidth = DimenUtils.dp2px(getContext(), 200.0f);
        }

        // Determine the Height of the view.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The resulting height value.
        int resHeight;

        if ( heightMode == MeasureSpec.EXACTLY ) {
            // Honor the fixed heightSize, we have to if exactly.
            resHeight = heightSize;
        } else {
            // No fixed heightSize. Fall back to 2dp high.
            resHeight = DimenUtils.dp2px(getContext(), 2.0f);
        }

        setMeasuredDimension(resWidth, resHeight);
    }

    @Override
    protected void onSizeChanged ( int w , int h , int oldw , int oldh ) {
        // Segment positions depend on the measured size, so each size change rebuilds them.
        initStepPaths();
    }

    public void setAdapter ( IndicatorDataSource dataSource ) {
        this.dataSource = dataSource;

        stepCount = this.dataSource.getItemCount();
        // a loop adapter counts its two wrap pages too
        if ( dataSource instanceof LoopPagerAdapter && stepCount > 1 ) {
            stepCount -= 2;
        }
        // dataSource is assigned first because setCurrentStep reads its animation duration while
        // auto-playing.
        setCurrentStep(currentStep);

        // Paths are built from the current measured width; the following layout pass rebuilds them
        // if the size changes.
        initStepPaths();
        requestLayout();
        invalidate();
    }

    public void setAnimProgress ( float animProgress ) {
        // Only values at or below the current one are taken, so the fill never moves backwards;
        // setCurrentStep resets the value to 1 before each run.
        if ( this.animProgress < animProgress ) {
            return;
        }
        this.animProgress = animProgress;

        currentPaint.setPathEffect(createDashEffect(stepLength, this.animProgress, 0.0f));

        invalidate();
    }

    public void setCurrentStep ( int step ) {
        currentStep = step;

        currentPaint.setPathEffect(null);

        // The previous run is cancelled so two animators never drive animProgress at once.
        if ( animatorSet != null && animatorSet.isRunning() ) {
            animatorSet.cancel();
        }

        if ( autoPlaying ) {
            animProgress = 1.0f;
            animatorSet = new AnimatorSet();
            // ObjectAnimator calls setAnimProgress by the property name, lowering it linearly from
            // 1 to 0 over the duration the data source gives for this step.
            animator = ObjectAnimator.ofFloat(this, "animProgress", 1.0f, 0.0f);
            animator.setDuration(dataSource.getItemAnimDuration(step));
            animator.setInterpolator(new LinearInterpolator());

            animatorSet.play(animator);
            animatorSet.start();
        }
    }

    public void setViewPager ( BannerView bannerView , int count ) {

        // An adapter must already be set, since it becomes the data source after a cast to
        // LoopPagerAdapter.
        if ( bannerView.getAdapter() == null ) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        if ( this.bannerView != null ) {
            this.bannerView.removeOnPageChangeListener(this);
        }

        currentStep = 0;
        // The count is used as given, without the wrap-page adjustment that setAdapter makes.
        stepCount = count;
        this.bannerView = bannerView;
        dataSource = ( LoopPagerAdapter ) this.bannerView.getAdapter();
        this.bannerView.setOnAutoPlayListener(this);
        this.bannerView.addOnPageChangeListener(this);

        setCurrentStep(currentStep);

        initStepPaths();
        requestLayout();
        invalidate();
    }
}
