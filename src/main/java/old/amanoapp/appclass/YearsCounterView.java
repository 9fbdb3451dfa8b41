package old.amanoapp.appclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Calendar;

public class YearsCounterView extends SurfaceView implements SurfaceHolder.Callback {

    private static final long YEAR_MILLIS = 150;

    private DrawThread thread;
    private final Paint paint = new Paint();
    private volatile int startYear = Calendar.getInstance().get(Calendar.YEAR);
    private volatile int targetYear = startYear;
    private volatile long startMillis;
    private volatile int steps = 1;
    private volatile int animateNb;

    public YearsCounterView(Context context) {
        super(context);
        init();
    }

    public YearsCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void startCounting(int targetYear, long startMillis, int steps) {
        this.startYear = Calendar.getInstance().get(Calendar.YEAR);
        this.targetYear = targetYear;
        this.startMillis = startMillis;
        this.steps = steps;
        this.animateNb = steps;
    }

    public void setIsAnimateNb(int n) {
        animateNb = n;
    }

    // the year shown: one more every YEAR_MILLIS, held back by the steps still to run
    private int shownYear() {
        int limit = targetYear - (targetYear - startYear) * animateNb / (steps + 1);
        int year = startYear + (int) ((System.currentTimeMillis() - startMillis) / YEAR_MILLIS);
        return animateNb == 0 ? targetYear : Math.min(year, limit);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        paint.setTextSize(Math.min(canvas.getWidth(), canvas.getHeight()) / 5f);
        canvas.drawText(String.valueOf(shownYear()), canvas.getWidth() / 2f,
                (canvas.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread = new DrawThread(this, holder, this);
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        thread.setRunning(false);
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
    }
}
