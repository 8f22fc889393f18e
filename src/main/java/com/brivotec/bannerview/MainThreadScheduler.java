/*
 * Posts runnables to a Handler while keeping them reachable only through an internal linked list,
 * so the Handler's queue holds just weak references. Each post wraps the runnable in a TaskNode
 * placed next to the shared head, and the node's WeakTask is what gets queued. When the task runs,
 * it unlinks its node before calling the runnable. removeCallbacks unlinks the newest node that
 * holds the given runnable and removes its queued WeakTask. One ReentrantLock guards the links of
 * every node.
 */
package com.brivotec.bannerview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainThreadScheduler {
    private Lock lock;
    final TaskNode head;
    private final Handler.Callback callback;
    private final CallbackHandler handler;

    public MainThreadScheduler() {
        this.lock = new ReentrantLock();
        this.head = new TaskNode(this.lock, null);
        this.callback = null;
        // The Handler made with no arguments binds to the looper of the thread that constructs the
        // scheduler.
        this.handler = new CallbackHandler();
    }

    private WeakTask wrap(Runnable r) {
        if(r == null) {
            throw new NullPointerException("Runnable can\'t be null");
        } else {
            MainThreadScheduler.TaskNode task = new MainThreadScheduler.TaskNode(this.lock, r);
            // The node must be linked before the handle is posted, because otherwise nothing would
            // hold the runnable strongly while it waits.
            this.head.insertAfter(task);
            return task.handle;
        }
    }

    public final boolean post(Runnable r) {
        return this.handler.post(this.wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return this.handler.postDelayed(this.wrap(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        // Matching is by identity and stops at the newest match, so a runnable posted twice needs
        // two calls to remove both.
        MainThreadScheduler.WeakTask task = this.head.unlinkRunnable(r);
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        CallbackHandler() {
        }

        public void handleMessage(Message msg) {
            // callbackRef is always null, so every message is dropped here; posted runnables never
            // reach handleMessage because Handler runs them directly.
            if (callbackRef == null) {
                return;
            }

            Callback realCallback = callbackRef.get();
            if(realCallback == null) {
                return;
            }

            realCallback.handleMessage(msg);
        }
    }

    // Holds the posted runnable weakly and unlinks its node before running it.
    static class WeakTask implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        public void run() {
            Runnable r = runnableRef.get();
            TaskNode node = nodeRef.get();
            // Unlinking first ends the list's strong hold, so the runnable can be collected once
            // its run ends; if it has already been collected, nothing runs.
            if(node != null) {
                node.unlink();
            }

            if(r != null) {
                r.run();
            }
        }
    }

    // Doubly linked list node that keeps posted runnables strongly reachable.
    static class TaskNode {
        final Runnable runnable;
        final WeakTask handle;
        TaskNode next;
        TaskNode prev;
        /**
         * The same lock is shared with every other node, because the links of neighbouring nodes
         * change together.
         */
        Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.handle = new WeakTask(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        public WeakTask unlink() {
            // On a node that is already unlinked, both links are null, so nothing changes and the
            // handle is still returned.
            this.lock.lock();

            try {
                if(this.next != null) {
                this.next.prev = this.prev;
                }

                if(this.prev != null) {
                    this.prev.next = this.next;
                }

                this.next = null;
                this.prev = null;
            } finally {
                this.lock.unlock();
            }

            return this.handle;
        }
        public WeakTask unlinkRunnable(Runnable r) {
            // The lock is taken again inside unlink, which works only because the lock is
            // reentrant.
            this.lock.lock();

            try {
                TaskNode node;
                // Walks from the newest node towards the oldest, because new nodes are placed just
                // before the head.
                for(node = this.prev; node != null; node = node.prev) {
                    if(node.runnable == r) {
                        return node.unlink();
                    }
                }
            } finally {
                this.lock.unlock();
            }

            return null;
        }

        /**
         * Despite the name, ptr goes between the head and its current prev; posting A and then B
         * gives A, B, head, so head.prev is the newest node still linked.
         */
        public void insertAfter(TaskNode ptr) {
            this.lock.lock();

            try {
                if(this.prev != null) {
                    this.prev.next = ptr;
                }

                ptr.prev = this.prev;
                this.prev = ptr;
                ptr.next = this;
            } finally {
                this.lock.unlock();
            }

        }

    }
}
