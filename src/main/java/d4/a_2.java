/*
 * A secure-storage method call waiting for its answer: the call (d) and its reply (e). a(t)
 * answers with the failure.
 */
package d4;

import io.flutter.plugin.common.MethodCall;

import java.io.PrintWriter;
import java.io.StringWriter;

import w5.g_2;

public final class a_2 {

    public final MethodCall d;
    public final g_2 e;

    public a_2(MethodCall call, g_2 result) {
        this.d = call;
        this.e = result;
    }

    public void a(Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        e.d("Exception encountered", d.method + ": " + error, trace.toString());
    }
}
