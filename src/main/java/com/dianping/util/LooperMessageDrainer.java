/*
 * Runs the main thread's message loop from inside a posted Runnable. It pulls each message from
 * MessageQueue.next through reflection and dispatches it to its target Handler, so an exception
 * from a handler lands in this method's catch instead of ending Looper.loop. postDrain queues a
 * drainer on the main handler, and the static running flag stops a second drainer from starting
 * while one is looping. The loop ends when the queue yields null or a message carrying
 * barrierToken. Non-fatal errors are reported to the default uncaught-exception handler, and
 * draining resumes by reposting the same instance.
 */
package com.dianping.util;

import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.dianping.app.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Drains the main looper's message queue manually via reflection, so that
 * exceptions thrown while dispatching can be reported without killing the loop.
 */
public class LooperMessageDrainer implements Runnable {
    /**
     * Shared by all instances; it is true only while some run() is inside its loop on the main
     * thread.
     */
    private static boolean running = false;

    /**
     * Identity marker: a dequeued message whose obj is this object stops the loop, and postDrain
     * removes any pending what-0 messages carrying it.
     */
    private static final Object barrierToken = new Object();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public static void postDrain() {
        mainHandler.removeMessages(0, barrierToken);
        mainHandler.post(new LooperMessageDrainer());
    }

    @Override
    public void run() {
        // This check also guards against re-entry, because a drainer dispatched from inside the
        // loop returns at once.
        if (running||Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }


        Method next;
        Field target;
        final Method recycle;
        try {
            next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            target = Message.class.getDeclaredField("target");
            target.setAccessible(true);

            if (Build.VERSION.SDK_INT >= 21) {
                recycle = Message.class.getDeclaredMethod("recycleUnchecked");
                recycle.setAccessible(true);
            } else {
                recycle = null;
            }
        } catch (final Exception e) {
            // If any hidden member cannot be found, nothing is drained and the regular Looper
            // keeps running.
            e.printStackTrace();
            return;
        }


        running = true;

        final MessageQueue msgQueue = Looper.myQueue();
        // Resets the thread's binder calling identity to this process before any message is
        // dispatched.
        Binder.clearCallingIdentity();
        Binder.clearCallingIdentity();
        try {
            while (true) {
                // Blocks until a message is due; next() returns null once the queue is quitting.
                Message msg = (Message) next.invoke(msgQueue);
                if (msg == null) {
                    break;
                }
                if (msg.obj == barrierToken) {
                    break;
                }
                // target is the Handler the message was sent to, and dispatchMessage runs its
                // callback or handleMessage.
                final Handler h = (Handler) target.get(msg);
                h.dispatchMessage(msg);
                Binder.clearCallingIdentity();
                // On API 21 and above, the hidden recycleUnchecked is invoked reflectively; older
                // releases use the public recycle().
                if (Build.VERSION.SDK_INT >= 21) {
                    if (recycle != null) {
                        recycle.invoke(msg);
                    }
                } else {
                    msg.recycle();
                }
            }
        } catch (final Exception e) {
            final Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

            // The fatal path passes the raw exception, which may still be wrapped in
            // InvocationTargetException, and does not restart draining.
            if (AppConfig.shouldTreatAsFatal()) {
                // for uncaught exception
                if (currentHandler != null) {
                    currentHandler.uncaughtException(Thread.currentThread(), e);
                }
            } else {
                // for non fatal
                Throwable t = e;
                // Reflective invocation wraps errors in InvocationTargetException, so its cause is
                // reported when it has one.
                if (e instanceof InvocationTargetException) {
                    t = e.getCause();
                    if (t == null) {
                        t = e;
                    }
                }
                e.printStackTrace(System.err);
                if (currentHandler != null) {
                    // After reporting, the same instance is posted to this thread's looper so
                    // draining resumes.
                    currentHandler.uncaughtException(Thread.currentThread(), t);
                }
                // here is not fatal, so drain again
                new Handler().post(this);
            }
        }

        // Reached after a normal break and after either catch path, so a reposted drainer is not
        // turned away by the running check when it runs.
        running = false;
    }
}
