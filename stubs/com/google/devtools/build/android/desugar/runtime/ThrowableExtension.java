/*
 * Stand-in for the desugar runtime's ThrowableExtension (Android build tooling, not served here).
 * Only the member the code calls: it prints the throwable's stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
