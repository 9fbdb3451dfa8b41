/*
 * Redraws drawView onto holder's surface on its own thread until stopped. Each pass locks the
 * canvas, draws while holding the holder's monitor, then posts the frame. setRunning(true) must
 * come before start, or run exits at once; setRunning(false) ends the loop after the current
 * frame.
 */
package old.amanoapp.appclass;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DrawThread extends Thread {

    private SurfaceHolder holder;
    /**
     * Volatile, so a value set from another thread is seen by the render loop on its next check.
     */
    private volatile boolean running = false;
    private SurfaceView drawView;
    protected final SurfaceView parentView;

    public DrawThread(SurfaceView parentView, SurfaceHolder holder, SurfaceView drawView) {
        super();
        this.parentView = parentView;
        this.holder = holder;
        this.drawView = drawView;
    }

    public void setRunning(boolean value){
        running = value;
    }

    @Override
    public void run() {
        Canvas canvas;
        while (running) {
            canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    synchronized (holder) {
                        drawView.draw(canvas);
                    }
                }
            } finally { // in case of an exception the surface is not left in an inconsistent state
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
