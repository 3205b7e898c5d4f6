// An entry that resolves to its value within a coroutine scope from the two parts stored for it
// (DispatchLambda kind 5 looks the parts up by entry).
package app.core;

import kotlinx.coroutines.CoroutineScope;

public interface ResolvableEntry {
    Object resolve(CoroutineScope scope, Object first, Object second);
}
