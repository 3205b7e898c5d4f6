/*
 * The producer channel a download reports its SaveEvents to.
 */
package app.bridge

import app.models.SaveEvent
import kotlinx.coroutines.channels.ProducerScope

typealias ResultHandler = ProducerScope<SaveEvent>
