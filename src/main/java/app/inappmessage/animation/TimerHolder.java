package app.inappmessage.animation;

import android.os.CountDownTimer;

/**
 * A restartable countdown that runs a task when it ends; start it on a thread with a looper.
 */
public class TimerHolder {
    private CountDownTimer timer;

    public void start(long millis, long interval, Runnable onFinish) {
        // Cancels any running countdown first, so a restart never lets the earlier task run as
        // well.
        stop();
        timer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Runs on the looper of the thread that called start.
                onFinish.run();
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
