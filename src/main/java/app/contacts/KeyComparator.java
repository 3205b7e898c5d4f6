/*
 * Supplies one of three orderings chosen by kind, with key holding what that ordering needs: a
 * string selector, a target Rational or a ConfigOrder. Any mismatch between kind and key type
 * fails with ClassCastException during the sort.
 */
package app.contacts;

import config.ConfigEntry;
import config.ConfigOrder;
import errors.Errors;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

import android.util.Rational;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class KeyComparator implements Comparator {
    public final int kind;
    public final Object key;

    public KeyComparator(int kind, Object key) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0: {
                Function1 selector = (Function1) this.key;
                String leftValue = (String) selector.invoke(left);
                // A null selector result compares as the empty string, so such items sort together
                // with empty strings instead of throwing.
                String leftKey = leftValue == null ? "" : leftValue;
                String rightValue = (String) selector.invoke(right);
                return ComparisonsKt.compareValues(leftKey, rightValue != null ? rightValue : "");
            }
            case 1: {
                // Orders ratios by how close they are to the target ratio, closest first
                Rational leftRatio = (Rational) left;
                Rational rightRatio = (Rational) right;
                Rational target = (Rational) this.key;
                float leftFloat = leftRatio.floatValue();
                float targetFloat = target.floatValue();
                // Closeness is the smaller of value and target divided by the larger, which lies
                // in (0, 1] with 1 meaning an exact match.
                float leftCloseness = leftFloat > targetFloat ? targetFloat / leftFloat : leftFloat / targetFloat;
                float rightFloat = rightRatio.floatValue();
                // The arguments are swapped so that higher closeness sorts first; e.g. with target
                // 16/9 ≈ 1.778, left 4/3 gives 0.75 and right 2/1 gives 0.889, the result is
                // positive and right comes before left.
                return Float.compare(rightFloat > targetFloat ? targetFloat / rightFloat
                        : rightFloat / targetFloat, leftCloseness);
            }
            default: {
                // Compares entries by the lowest position of any of their items in the configured order
                List order = ((ConfigOrder) this.key).order;
                Iterator leftItems = ((ConfigEntry) left).items.iterator();
                if (leftItems.hasNext()) {
                    // indexOf returns -1 for an item missing from order, so an entry holding any
                    // unlisted item counts as lowest and sorts first.
                    Integer leftMin = order.indexOf(leftItems.next());
                    while (leftItems.hasNext()) {
                        Integer next = order.indexOf(leftItems.next());
                        if (leftMin.compareTo(next) > 0) {
                            leftMin = next;
                        }
                    }
                    Iterator rightItems = ((ConfigEntry) right).items.iterator();
                    if (rightItems.hasNext()) {
                        Integer rightMin = order.indexOf(rightItems.next());
                        while (rightItems.hasNext()) {
                            Integer next = order.indexOf(rightItems.next());
                            if (rightMin.compareTo(next) > 0) {
                                rightMin = next;
                            }
                        }
                        return ComparisonsKt.compareValues(leftMin, rightMin);
                    }
                }
                // Reached when either entry has no items, because then no minimum position exists.
                Errors.noElement();
                return 0;
            }
        }
    }
}
