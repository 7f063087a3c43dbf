/*
 * Draws a column of hour labels and divider lines, one row of mHourHeight pixels for each hour
 * from mStartHour up to mEndHour, and reports where a time falls vertically. The constructor reads
 * styled attributes, using the field values as defaults. It scales the hour height by 60 divided
 * by the default lesson duration, so each row covers one lesson length. onMeasure, onDraw and
 * getTimeVerticalOffset all use the same row height, so placed blocks line up with the labels.
 * setHours changes the range and triggers a new layout and redraw.
 */
package deluxe.timetable.main.schedule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.fenreno.timetable.R;

import com.fenreno.database.repository.TimetableRepository;

/**
 * View that draws a scaled series of times, such as "8:00" down the
 * left-hand side. Starts drawing at the "top" of this view, and
 * expects a parent to clip this view.
 */
public class TimeRulerView extends View {
    private int mHeaderWidth = 70;

    private int mHourHeight = 90;

    private boolean mHorizontalDivider = true;
    private int mLabelTextSize = 20;
    private int mLabelPaddingLeft = 8;
    private int mLabelColor = Color.BLACK;
    private int mDividerColor = Color.LTGRAY;

    private int mStartHour = 0;
    private int mEndHour = 23;

    /**
     * Both paints are reused across draws and reconfigured at the start of each onDraw.
     */
    private Paint mDividerPaint = new Paint();
    private Paint mLabelPaint = new Paint();
    

    public TimeRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TimetableRepository settings = new TimetableRepository(context);
        // The float literal avoids integer division. For example, a 45-minute default gives 60/45
        // ≈ 1.333.
        float timefactor = 60f / settings.getDefaultLessonDuration();

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimeRulerView,
                defStyle, 0);

        mHeaderWidth = array.getDimensionPixelSize(R.styleable.TimeRulerView_rulerHeaderWidth,
                mHeaderWidth);
        // The cast truncates. For example, 90 px × 1.333 gives 120 px per row.
        mHourHeight = (int) (array.getDimensionPixelSize(R.styleable.TimeRulerView_rulerHourHeight,
                mHourHeight)*timefactor);

        mLabelTextSize = array.getDimensionPixelSize(R.styleable.TimeRulerView_rulerLabelTextSize,
                mLabelTextSize);
        mLabelPaddingLeft = array.getDimensionPixelSize(
                R.styleable.TimeRulerView_rulerLabelPaddingLeft, mLabelPaddingLeft);
        mLabelColor = array.getColor(R.styleable.TimeRulerView_rulerLabelColor, mLabelColor);
        mDividerColor = array.getColor(R.styleable.TimeRulerView_rulerDividerColor, mDividerColor);

        mStartHour = array.getInt(R.styleable.TimeRulerView_startHour, mStartHour);
        // With the defaults of 0 and 23 there are 23 rows, labelled 0:00 through 22:00.
        mEndHour = array.getInt(R.styleable.TimeRulerView_endHour, mEndHour);

        // TypedArray must be recycled once all attributes are read, as the Android API requires.
        array.recycle();
    }

    public TimeRulerView(Context context) {
        this(context, null);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Return vertical offset in pixels where the given time should be placed.
     */
    public int getTimeVerticalOffset(long timeMillis) {
        final Time time = new Time();
        time.set(timeMillis);

        // Times before mStartHour give negative offsets. For example, with a start of 8 and a time
        // of 9:30 the result is 90 minutes, and with 120 px rows the offset is 120*90/60 = 180 px.
        // Multiplying before dividing keeps the precision.
        int minutes = (time.hour - mStartHour) * 60 + time.minute;
        return mHourHeight * minutes / 60;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hours = mEndHour - mStartHour;
        int width = mHeaderWidth;
        // For example, 23 hours × 120 px asks for a height of 2760 px.
        int height = mHourHeight * hours;
        // resolveSize respects exact or at-most constraints from the parent, so the returned size
        // can differ from the wanted one.
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int hourHeight = mHourHeight;

        final Paint dividerPaint = mDividerPaint;
        dividerPaint.setColor(mDividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);

        final Paint labelPaint = mLabelPaint;
        labelPaint.setColor(mLabelColor);
        labelPaint.setTextSize(mLabelTextSize);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setAntiAlias(true);

        final Paint.FontMetricsInt metrics = labelPaint.getFontMetricsInt();
        // Ascent is negative, so its absolute value is the text height above the baseline.
        final int labelHeight = Math.abs(metrics.ascent);
        // The baseline is placed this far below each divider, so the top of the label sits the
        // padding distance under the line.
        final int labelOffset = labelHeight + mLabelPaddingLeft;
        final int right = getRight();

        int hours = mEndHour - mStartHour;
        // Row i spans from i*hourHeight to (i+1)*hourHeight, which matches the measured height.
        for (int i = 0; i < hours; i++) {
            final int dividerY = i * hourHeight;
            final int nextDividerY = (i + 1) * hourHeight;

            // render hour dividers
            canvas.drawLine(0, dividerY, right, dividerY, dividerPaint);

            // draw time header labels
            canvas.drawRect(0, dividerY, mHeaderWidth, nextDividerY, dividerPaint);
           
            int hour = mStartHour + i;
            boolean twentyFourHour = true;
            // Get 5:00 or 5pm for example.
            String timeString;
            if (twentyFourHour) {
                timeString = hour + ":00";
            } else {
                if (hour ==0) {
                    timeString = "12am";
                } else if (hour <= 11) {
                    timeString = hour + "am";
                } else if (hour == 12) {
                    timeString = "12pm";
                } else {
                    timeString = (hour - 12) + "pm";
                }
            }
            float labelWidth = labelPaint.measureText(timeString);
            // The label is right-aligned inside the header. For example, with a 70 px header, a 40
            // px label and 8 px padding, drawing starts at x = 22.
            canvas.drawText(timeString, 0, timeString.length(), mHeaderWidth - labelWidth
                    - mLabelPaddingLeft, dividerY + labelOffset, labelPaint);
        }
    }

    public int getHeaderWidth() {
        return mHeaderWidth;
    }

    /**
     * Shows the hours from startHour up to endHour instead of those of the attributes.
     */
    public void setHours(int startHour, int endHour) {
        mStartHour = startHour;
        mEndHour = endHour;
        // The measured height depends on the hour count, so a new layout is needed. invalidate()
        // then redraws the labels for the new range.
        requestLayout();
        invalidate();
    }
}
