package com.elvenor.advlib.__remote__.core.proto.utils;

import com.elvenor.advlib.__remote__.utils.LogMan;

public class RunnableFactory {

    /** A task whose failure is logged instead of crashing the thread that runs it. */
    public abstract static class SafeRunnable implements Runnable {
        /**
         * Final, so subclasses put their work in Run and cannot bypass the catch.
         */
        @Override
        public final void run() {
            try {
                Run();
            } catch (Throwable e) {
                LogMan.e("SafeRunnable", String.valueOf(e));
            }
        }

        public abstract void Run();
    }
}
