// Stand-in for Google datatransport's TransportImpl (com.google.android.datatransport.runtime): a transport
// bound to one context, encoding and transformer on a runtime.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;

public final class TransportImpl {

    public final TransportContext context;
    public final Encoding encoding;
    public final Transformer transformer;
    public final TransportRuntime runtime;

    public TransportImpl(TransportContext context, Encoding encoding, Transformer transformer, TransportRuntime runtime) {
        this.context = context;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }
}
