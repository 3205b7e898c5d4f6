/*
 * Collects two-argument callbacks behind one Function2 type and picks the body by the kind given
 * at construction. Kinds 0 to 8 copy a contact field entry with a new id, and 9 counts. Kinds 10,
 * 12 and 15 return the first argument, 11 requires it to be null, and 13 joins elements into a
 * comma-separated string. Kinds 14, 16 and the default fold a context element into an accumulated
 * context. An instance keeps no state besides kind.
 */
package app.contacts;

import app.context.CombinedContext;
import app.context.Context;
import app.context.ContextKey;
import app.context.EmptyContext;
import app.context.Stateful;
import app.async.ContactSession;
import app.core.Preconditions;

import app.fields.PostalAddressEntry;
import app.fields.OrganizationEntity;
import app.fields.EmailEntity;
import app.fields.NicknameEntry;
import app.fields.RelationEntity;
import app.fields.EventEntity;
import app.fields.EventEntry;
import app.fields.WebsiteEntry;
import app.fields.PhoneEntity;

import app.functions.Function2;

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
            // Kinds 0 to 8 take an entry and a Long id and return a copy carrying that id; the
            // other three arguments are the same fixed values for every entry type.
            case 0: {
                PostalAddressEntry address = (PostalAddressEntry) left;
                Long id = (Long) right;
                return PostalAddressEntry.copy(address, id, 0, false, 6);
            }
            case 1: {
                RelationEntity relation = (RelationEntity) left;
                Long id = (Long) right;
                return RelationEntity.copy(relation, id, 0, false, 6);
            }
            case 2: {
                OrganizationEntity organization = (OrganizationEntity) left;
                Long id = (Long) right;
                return OrganizationEntity.copy(organization, id, 0, false, 6);
            }
            case 3: {
                WebsiteEntry website = (WebsiteEntry) left;
                Long id = (Long) right;
                return WebsiteEntry.copy(website, id, 0, false, 6);
            }
            case 4: {
                EventEntry event = (EventEntry) left;
                Long id = (Long) right;
                return EventEntry.copy(event, id, 0, false, 6);
            }
            case 5: {
                EmailEntity email = (EmailEntity) left;
                Long id = (Long) right;
                return EmailEntity.copy(email, id, 0, false, 6);
            }
            case 6: {
                NicknameEntry nickname = (NicknameEntry) left;
                Long id = (Long) right;
                return NicknameEntry.copy(nickname, id, 0, false, 6);
            }
            case 7: {
                PhoneEntity phone = (PhoneEntity) left;
                Long id = (Long) right;
                return PhoneEntity.copy(phone, id, 0, false, 6);
            }
            case 8: {
                EventEntity event = (EventEntity) left;
                Long id = (Long) right;
                return EventEntity.copy(event, id, 0, false, 6);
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
                Stateful element = (Stateful) right;
                // Example: folding elements A and then B, starting from "", gives "A" and then "A,
                // B".
                return joined.length() == 0 ? element.toString() : joined + ", " + element;
            }
            case 14: {
                // adds the element and keeps the interceptor element last
                Context reduced = (Context) left;
                Stateful element = (Stateful) right;
                Context result = element;
                // Drops any element with the same key first, so adding replaces instead of
                // duplicating; when nothing else remains, element alone is the result.
                Context removed = reduced.minusKey(element.getKey());
                EmptyContext empty = EmptyContext.INSTANCE;
                if (removed != empty) {
                    ContextKey key = ContextKey.INSTANCE;
                    // Example: left holds A and the interceptor I, and B has a new key; removed
                    // still holds A and I, stripped is A, and the result is CombinedContext(I,
                    // CombinedContext(B, A)). If B instead replaced A, stripped is empty and the
                    // result is CombinedContext(I, B).
                    ContactSession interceptor = (ContactSession) removed.get(key);
                    if (interceptor == null) {
                        result = new CombinedContext(element, removed);
                    } else {
                        Context stripped = removed.minusKey(key);
                        if (stripped == empty) {
                            result = new CombinedContext(interceptor, result);
                        } else {
                            result = new CombinedContext(interceptor, new CombinedContext(element, stripped));
                        }
                    }
                }
                return result;
            }
            case 15:
                return left;
            case 16:
                // Plain plus, with no ordering of its own in this class.
                return ((Context) left).plus((Stateful) right);
            default:
                return ((Context) left).plus((Stateful) right);
        }
    }
}
