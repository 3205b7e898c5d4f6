/*
 * The name the code gives Kotlin's CharSequence.trim (kotlin.text.StringsKt); it hands on to it.
 */
package app.text;

import kotlin.text.StringsKt;

public final class MessageMatcher {
    private MessageMatcher() {
    }

    public static CharSequence trim(CharSequence value) {
        return StringsKt.trim(value);
    }
}
