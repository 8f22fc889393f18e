/*
 * Draws its drawable clipped to a circle (type 0), a rounded rectangle (type 1) or a star-like
 * polygon (type 3) by filling that shape with a BitmapShader of the image. init reads the type,
 * corner radius, point count and start angle from attributes. onMeasure squares the view for types
 * 0 and 3 and computes the circle radius or the polygon points. onSizeChanged or setType supplies
 * the rectangle for type 1, and each onDraw rebuilds the shader from the current drawable before
 * drawing. Only the type and corner radius are kept across state save and restore.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.belvalin.res.AppResources;

import java.util.ArrayList;
import java.util.List;

public class VariousShapesImageView extends ImageView {
    /**
     * Circle radius in pixels for type 0, set in onMeasure to half the diameter; onDraw also uses
     * it as the circle's centre.
     */
    private int radius;
    private Paint paint;
    private BitmapShader shader;
    private Matrix matrix;
    private Bitmap bitmap;
    private RectF rect;

    /**
     * Shape selector: 1 draws a rounded rectangle, 3 a polygon from points, and any other value a
     * circle in onDraw.
     */
    private int mType;
    /**
     * Corner radius of the type 1 rectangle in pixels, 10dp unless the radius attribute sets it.
     */
    private int borderRadius;
    // 记录多边型有多少刻度
    private int angleCount;
    // 记录多边型每个刻度的角度
    private int[] angles;
    // 记录当前起始角度
    private int currentAngle;
    // 记录多边型半径
    private int center;
    // 保存多边型每一个刻度的坐标
    private List<PointF> points = new ArrayList<>();
    private String placeholder = "";

    // 图片的长宽
    private int diameter;

    private Context context;

    public VariousShapesImageView(Context context) {
        this(context, null);
    }

    public VariousShapesImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VariousShapesImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is drawn onto a new ARGB_8888
     * bitmap of its intrinsic width and height.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on every draw, so a new drawable or size is picked up; it does nothing when there is no
     * drawable.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        bitmap = toBitmap(drawable);
        // With REPEAT tiling, any area the scaled image does not cover shows repeated copies
        // instead of being left empty.
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        float scale = 1.0f;

        // Types 0 and 3 scale the shorter bitmap side to the diameter: a 200x100 bitmap with a
        // 50px diameter gives scale 0.5, so the 100px side becomes 50px.
        if (mType == 0) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = diameter * 1.0f / size;
        } else if (mType == 1) {
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                float widthScale = getWidth() * 1.0f / bitmap.getWidth();
                float heightScale = getHeight() * 1.0f / bitmap.getHeight();
                scale = Math.max(widthScale, heightScale);
            }
        } else if (mType == 3) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = diameter * 1.0f / size;
        }

        matrix.setScale(scale, scale);

        // 简单适配在矩形中间
        if (rect != null) {
            // These offsets centre the scaled image in rect, and adding 0.5 before the int cast
            // rounds to the nearest pixel. For example, a 200px rect and a 400px scaled image give
            // (200 - 400) * 0.5 = -100.
            float dx = (rect.width() - bitmap.getWidth() * scale) * 0.5f;
            float dy = (rect.height() - bitmap.getHeight() * scale) * 0.5f;
            matrix.postTranslate((int) (dx + 0.5f) + rect.top, (int) (dy + 0.5f) + rect.top);
        }

        // The matrix maps the bitmap into view coordinates, so whatever shape is drawn with this
        // paint shows the scaled image.
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * 根据多边形的点集合,构建路径
     */
    private Path buildPath() {
        // Joins the even-indexed points first, then the odd-indexed ones. With 5 points the order
        // 0,2,4,1,3 makes one five-pointed star. With an even count such as 6, the moveTo starts a
        // second figure, giving two triangles, 0,2,4 and 1,3,5.
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 2; i < angleCount; i++) {
            if (i % 2 == 0) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }

        if (angleCount % 2 == 0) {
            path.moveTo(points.get(1).x, points.get(1).y);
        } else {
            path.lineTo(points.get(1).x, points.get(1).y);
        }
        for (int i = 3; i < angleCount; i++) {
            if (i % 2 != 0) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }

        // Points are relative to the middle of the view (see onMeasure), so shifting by center
        // places them inside the diameter square.
        path.offset(center, center);
        return path;
    }

    /**
     * Reads the shape attributes. type defaults to 0 and angleCount to 5, while currentAngle keeps
     * the field's initial 0 when its attribute is absent.
     */
    public void init(Context context, AttributeSet attrs) {
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.AttrRes.VariousShapesImageView);
        int defaultRadius = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        borderRadius = ta.getDimensionPixelSize(
                AppResources.AttrRes.VariousShapesImageView_radius, defaultRadius);
        mType = ta.getInt(AppResources.AttrRes.VariousShapesImageView_type, 0);
        angleCount = ta.getInt(AppResources.AttrRes.VariousShapesImageView_angleCount, 5);
        currentAngle = ta.getInt(AppResources.AttrRes.VariousShapesImageView_currentAngle, currentAngle);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        updateShader();
        if (mType == 1) {
            // rect exists for type 1 once onSizeChanged or setType has run.
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        } else if(mType == 3) {
            canvas.drawPath(buildPath(), paint);
        } else {
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Types 0 and 3 become squares sized to the smaller measured side, so the circle or
        // polygon fits.
        if (mType == 0 || mType == 3) {
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(diameter, diameter);
        }

        if (mType == 0) {
            radius = diameter / 2;
        }

        if (mType == 3) {
            // angles and points are rebuilt from angleCount and currentAngle on every measure.
            angles = new int[angleCount];
            // 每次测量都重新收集,避免沿用旧尺寸的点
            points.clear();
            for (int i = 0; i < angleCount; i++) {
                // This is integer division: 5 points give a 72-degree step, but 7 give 51, so the
                // last gap is wider (360 - 6 * 51 = 54).
                int angleStep = 360 / angleCount;
                angles[i] = currentAngle + angleStep * i;
                // 收集多边形每一个点
                center = diameter / 2;
                // Taking sin for x and cos for y puts angle 0 straight below the centre, and
                // larger angles move counterclockwise on screen (90 is to the right).
                float pointX = (float) (center * Math.sin(Math.toRadians(angles[i])));
                float pointY = (float) (center * Math.cos(Math.toRadians(angles[i])));
                points.add(new PointF(pointX, pointY));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked; any other state goes straight to
        // ImageView.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            mType = bundle.getInt("state_type");
            borderRadius = bundle.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under state_instance, so it and the shape fields fit in one
        // Bundle.
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", mType);
        bundle.putInt("state_border_radius", borderRadius);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only type 1 uses a rectangle, and it spans the whole new size.
        if (mType == 1) {
            rect = new RectF(0, 0, w, h);
        }
    }

    public void setType(int type) {
        if (this.mType != type) {
            this.mType = type;
            // Unknown types fall back to the circle.
            if (mType != 1 && mType != 0 && mType !=3) {
                mType = 0;
            }
            // onSizeChanged makes the rectangle only when the size changes.
            if (mType == 1) {
                rect = new RectF(0, 0, getWidth(), getHeight());
            }
            // requestLayout reruns onMeasure, so diameter, radius and points match the new type.
            requestLayout();
        }
    }
}
