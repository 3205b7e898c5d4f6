/*
 * Collects two-argument callbacks behind one Function2 type and picks the body by the kind given
 * at construction. Kinds 0 to 8 build the insert of an entry for a raw contact, and 9 counts. Kinds 10,
 * 12 and 15 return the first argument, 11 requires it to be null, and 13 joins elements into a
 * comma-separated string. Kinds 14, 16 and the default fold a context element into an accumulated
 * context. An instance keeps no state besides kind.
 */
package app.contacts;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import app.core.Preconditions;

import app.fields.PostalAddressEntry;
import app.model.OrganizationEntity;
import app.model.EmailEntity;
import app.fields.NicknameEntry;
import app.model.RelationEntity;
import app.model.EventEntity;
import app.model.NoteEntry;
import app.fields.WebsiteEntry;
import app.model.PhoneEntity;

import kotlin.jvm.functions.Function2;

// Two-argument lambdas; kind selects which body runs.
public final class DispatchFunction2 implements Function2 {
    /**
     * Any value above 15 behaves like 16.
     */
    public final int kind;

    public DispatchFunction2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object left, Object right) {
        switch (this.kind) {
            // Kinds 0 to 8 take an entry and a Long raw contact id and return the entry's insert
            // operation for that raw contact, with the default back-reference and yield values.
            case 0: {
                PostalAddressEntry address = (PostalAddressEntry) left;
                Long id = (Long) right;
                return address.toInsertOperation(id, 0, false);
            }
            case 1: {
                RelationEntity relation = (RelationEntity) left;
                Long id = (Long) right;
                return relation.toInsertOperation(id, 0, false);
            }
            case 2: {
                OrganizationEntity organization = (OrganizationEntity) left;
                Long id = (Long) right;
                return organization.toInsertOperation(id, 0, false);
            }
            case 3: {
                WebsiteEntry website = (WebsiteEntry) left;
                Long id = (Long) right;
                return website.toInsertOperation(id, 0, false);
            }
            case 4: {
                NoteEntry event = (NoteEntry) left;
                Long id = (Long) right;
                return event.toInsertOperation(id, 0, false);
            }
            case 5: {
                EmailEntity email = (EmailEntity) left;
                Long id = (Long) right;
                return email.toInsertOperation(id, 0, false);
            }
            case 6: {
                NicknameEntry nickname = (NicknameEntry) left;
                Long id = (Long) right;
                return nickname.toInsertOperation(id, 0, false);
            }
            case 7: {
                PhoneEntity phone = (PhoneEntity) left;
                Long id = (Long) right;
                return phone.toInsertOperation(id, 0, false);
            }
            case 8: {
                EventEntity event = (EventEntity) left;
                Long id = (Long) right;
                return event.toInsertOperation(id, 0, false);
            }
            case 9: {
                // Adds one to a running count; a null left would throw NullPointerException on
                // unboxing.
                Integer count = (Integer) left;
                return count.intValue() + 1;
            }
            case 10:
                return left;
            case 11:
                // Accepts only a null accumulator; anything else goes to
                // Preconditions.throwUnexpected.
                if (left != null) {
                    Preconditions.throwUnexpected();
                }
                return null;
            case 12:
                return left;
            case 13: {
                String joined = (String) left;
                CoroutineContext.Element element = (CoroutineContext.Element) right;
                // Example: folding elements A and then B, starting from "", gives "A" and then "A,
                // B".
                return joined.length() == 0 ? element.toString() : joined + ", " + element;
            }
            case 14: {
                // adds the element and keeps the interceptor element last
                CoroutineContext reduced = (CoroutineContext) left;
                CoroutineContext.Element element = (CoroutineContext.Element) right;
                CoroutineContext result = element;
                // Drops any element with the same key first, so adding replaces instead of
                // duplicating; when nothing else remains, element alone is the result.
                CoroutineContext removed = reduced.minusKey(element.getKey());
                if (removed != EmptyCoroutineContext.INSTANCE) {
                    // Example: left holds A and the interceptor I, and B has a new key; removed
                    // still holds A and I, stripped is A, and the result is
                    // CombinedContext(CombinedContext(A, B), I). If B instead replaced A, stripped
                    // is empty and the result is CombinedContext(B, I).
                    ContinuationInterceptor interceptor = (ContinuationInterceptor) removed.get(ContinuationInterceptor.Key);
                    if (interceptor == null) {
                        result = new CombinedContext(removed, element);
                    } else {
                        CoroutineContext stripped = removed.minusKey(ContinuationInterceptor.Key);
                        if (stripped == EmptyCoroutineContext.INSTANCE) {
                            result = new CombinedContext(result, interceptor);
                        } else {
                            result = new CombinedContext(new CombinedContext(stripped, element), interceptor);
                        }
                    }
                }
                return result;
            }
            case 15:
                return left;
            case 16:
                // Plain plus, with no ordering of its own in this class.
                return ((CoroutineContext) left).plus((CoroutineContext.Element) right);
            default:
                return ((CoroutineContext) left).plus((CoroutineContext.Element) right);
        }
    }
}
