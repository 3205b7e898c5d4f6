/*
 * A secure-storage method call waiting for its answer: the call and its reply. fail(error)
 * answers with the failure.
 */
package com.it_nomads.fluttersecurestorage;

import io.flutter.plugin.common.MethodCall;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class PendingCall {

    public final MethodCall call;
    public final MainThreadResult result;

    public PendingCall(MethodCall call, MainThreadResult result) {
        this.call = call;
        this.result = result;
    }

    public void fail(Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        result.error("Exception encountered", call.method + ": " + error, trace.toString());
    }
}
