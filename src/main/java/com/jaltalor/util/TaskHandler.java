package com.jaltalor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A Handler that uses weak references to avoid the {@code android.os.Handler} memory leak issue.
 */
public class TaskHandler {
    private final CallbackHandler handler;
    private final Handler.Callback callback;
    private Lock lock = new ReentrantLock();
    /**
     * Creates a Handler associated with the current thread's {@link Looper}.
     *
     * @see android.os.Handler#Handler()
     */
    public TaskHandler() {
        callback = null;
        handler = new CallbackHandler();
    }

    /**
     * Creates a Handler associated with the given Looper.
     *
     * @see android.os.Handler#Handler(Looper)
     */
    public TaskHandler(Looper looper) {
        callback = null;
        handler = new CallbackHandler(looper);
    }

    /**
     * Creates a Handler associated with the given Looper, using a weak reference to the Callback.
     *
     * @see android.os.Handler#Handler(Looper, Handler.Callback)
     */
    public TaskHandler(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    final TaskNode head = new TaskNode(lock, null);

    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakRunnable(final WeakReference<Runnable> runnableRef,
                     final WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable runnable = runnableRef.get();
            final TaskNode node = nodeRef.get();
            if (null != node) {
                node.remove();
            }
            if (null != runnable) {
                runnable.run();
            }
        }
    }


    static class TaskNode {
        Lock lock;
        TaskNode prev;
        TaskNode next;
        final Runnable runnable;
        final WeakRunnable task;

        public TaskNode(Lock lock, final Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            task = new WeakRunnable(new WeakReference<>(this.runnable), new WeakReference<>(this));
        }

        // remove self from LinkedList
        public WeakRunnable remove() {
            lock.lock();
            try {
                if (null != this.prev) {
                    this.prev.next = this.next;
                }
                if (null != this.next) {
                    this.next.prev = this.prev;
                }
                this.prev = null;
                this.next = null;
            } finally {
                lock.unlock();
            }
            return task;
        }

        // insert newNode after self
        public void insertAfter(TaskNode newNode) {
            lock.lock();
            try {
                final TaskNode originalNext = next;
                if (null != originalNext) {
                    originalNext.prev = newNode;
                }
                newNode.next = originalNext;
                this.next = newNode;
                newNode.prev = this;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Causes the Runnable to be added to the message queue. The runnable will be run on the
     * thread to which this handler is attached.
     *
     * @see android.os.Handler#post(Runnable)
     */
    public final boolean post(final Runnable runnable) {
        return handler.post(wrapRunnable(runnable));
    }

    /**
     * Causes the Runnable to be added to the message queue, to be run after the specified amount of
     * time elapses. The runnable will be run on the thread to which this handler is attached.
     *
     * @see android.os.Handler#postDelayed(Runnable, long)
     */
    public final boolean postDelayed(final Runnable runnable, final long delayMillis) {
        return handler.postDelayed(wrapRunnable(runnable), delayMillis);
    }

    /**
     * Sends a Message containing only the what value, to be delivered after the specified amount of
     * time elapses.
     *
     * @see android.os.Handler#sendEmptyMessageDelayed(int, long)
     */
    public final boolean sendEmptyMessageDelayed(final int what, final long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Enqueue a message into the message queue after all pending messages before (current time +
     * delayMillis). You will receive it in callback, in the thread attached to this handler.
     *
     * @see android.os.Handler#sendMessageDelayed(Message, long)
     */
    public final boolean sendMessageDelayed(final Message message, final long delayMillis) {
        return handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Remove any pending posts of messages with code 'what' that are in the message queue.
     *
     * @see android.os.Handler#removeMessages(int)
     */
    public final void removeMessages(final int what) {
        handler.removeMessages(what);
    }

    /**
     * Remove any pending posts of callbacks and sent messages whose {@code obj} is {@code token}.
     * If {@code token} is {@code null}, all callbacks and messages will be removed.
     *
     * @see android.os.Handler#removeCallbacksAndMessages(Object)
     */
    public final void removeCallbacksAndMessages(final Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    private WeakRunnable wrapRunnable(final Runnable runnable) {
        if (null == runnable) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));
        }
        TaskNode newNode = new TaskNode(lock, runnable);
        head.insertAfter(newNode);
        return newNode.task;
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            super();
            callbackRef = null;
        }

        CallbackHandler(final Looper looper) {
            super(looper);
            callbackRef = null;
        }

        CallbackHandler(final Looper looper,
                        final WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(final Message msg) {
            if (null == callbackRef) {
                return;
            }
            final Callback callback = callbackRef.get();
            if (null == callback) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
