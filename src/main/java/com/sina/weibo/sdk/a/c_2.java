package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * @params Params The type of the parameters sent to the task upon execution.
 * @params Progress The type of the progress units published during the background computation.
 * @params Result The type of the result of the background computation.
 */
public abstract class c_2<Params, Progress, Result> {

    Params[] P;

    /**
     * Starts at U and is set to W by the main-thread handler only after onPostExecute returns. If
     * onPostExecute throws, it stays unchanged.
     */
    volatile int L = b_2.U;

    /**
     * Passed to Process.setThreadPriority on the worker thread just before l() runs.
     */
    int O = 5;

    /**
     * An enumeration of states the task may be at.
     */
    public static final class b_2 {

        /**
         * The task has not started executing.
         */
        public static final int U   = 1;

        /**
         * The task is running.
         */
        public static final int V   = 2;

        /**
         * The task has finished.
         */
        public static final int W  = 3;

        private static final int[] X = { U, V, W };

        /**
         * Get an array of the possible states.
         *
         * @return an array of possible states.
         */
        public static int[] m() {
            // Returns a copy so callers cannot change the shared state table.
            return X.clone();
        }

        protected b_2() {
        }

    }

    /**
     * 带优先级的任务 FutureTask
     */
    abstract class c_3 extends FutureTask<Result> implements Comparable<Object> {

        int priority;

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public c_3(d_2 worker) {
            super(worker);
            // The priority is read once from the worker here. N is built from M during field
            // initialisation, so later changes to M's priority do not reach N.
            priority = worker.priority;
        }

    }

    /**
     * Carries a finished task and its result to the main thread.
     */
    static final class a_2<Data> {

        final c_2 S;
        final Data[]         T;

        @SuppressWarnings({"unchecked", "varargs"})
        a_2(c_2 task, Data... data) {
            super();
            this.S = task;
            this.T = data;
        }
    }

    /**
     * Background work with its parameters and priority.
     */
    abstract static class d_2<Params, Result> implements Callable<Result> {

        Params[] Y;

        int priority = 10;
    }

    /**
     * Bound to the main looper, so onPostExecute always runs on the main thread.
     */
    Handler x = new Handler(Looper.getMainLooper()) {

        @Override
        @SuppressWarnings("unchecked")
        public final void handleMessage(Message msg) {
            a_2 result = (a_2) msg.obj;
            switch (msg.what) {
                // Only code 1 is handled; it is the code done() sends.
                case 1:
                    result.S.onPostExecute(result.T[0]);
                    result.S.L = b_2.W;
                    // Clears the reference so the recycled Message no longer holds the task and
                    // its result.
                    msg.obj = null;
                    break;
            }
        }
    };

    protected void onPostExecute(Result result) {
    }

    protected abstract Result l();

    final d_2<Params, Result> M = new d_2<Params, Result>() {

        public final Result call() {
            android.os.Process.setThreadPriority(O);
            return l();
        }
    };

    final FutureTask<Result> N = new c_3(M) {

        // Adds @SuppressWarnings({"unchecked"}) to avoid a useless
        // checkcast
        // from BackgroundThread to Params (it causes a warning).
        @SuppressWarnings({"unchecked"})
        @Override
        protected void done() {
            Message message;
            Result result = null;
            try {
                // This does not block, because done() runs only after a result, failure or
                // cancellation is recorded.
                result = get();
            } catch (InterruptedException e) {
                // Can't happen since done() is called when the
                // value is
                // set.
            } catch (ExecutionException e) {
                // The finally block runs first, so onPostExecute still gets a null result before
                // this exception reaches the worker thread. A cancellation exception from get() is
                // not caught and takes the same path.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } finally {
                // Posted in every case, so onPostExecute runs once per task even on failure.
                message = x.obtainMessage(1, new a_2(c_2.this, result));
                message.sendToTarget();
            }
        }

        @Override
        public int compareTo(Object another) {
            // Every pair compares equal, so the priority field plays no part in ordering.
            return 0;
        }
    };
}
