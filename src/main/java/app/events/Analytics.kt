/*
 * Defines named analytics events as an event name plus a string payload, grouped into nested
 * objects by stage. The fixed events are single shared instances. The factories build failure
 * events that carry the given reason in their payload, so create("timeout") yields a payload of
 * {reason=timeout}.
 */
package app.events

data class Analytics(val eventName: String, val payload: HashMap<String, String> = hashMapOf()) {

    object InitializeEvents {
        class InitializeEventsTag
        val tag = InitializeEventsTag()

        var success = Analytics("initialize_success")
    }

    object EventTypes {
        class LoadEventsTag
        val tag = LoadEventsTag()

        var success = Analytics("load_success")
    }

    object ErrorMessages {
        class ShowFailedFactory {
            fun create(reason: String) = Analytics("show_failed", hashMapOf("reason" to reason))
        }

        val factory = ShowFailedFactory()

        var impression = Analytics("show_impression")
        var complete = Analytics("show_complete")
    }

    object Events {
        class EventFactory {
            fun create(reason: String) = Analytics("cr_failed", hashMapOf("reason" to reason))
        }

        val factory = EventFactory()

        var success = Analytics("cr_success")
        var click = Analytics("cr_click")
        var closed = Analytics("cr_closed")
        var shown = Analytics("cr_shown")
    }

    /**
     * The repository's log lines print this text when an event is recorded.
     */
    override fun toString(): String {
        return "AnalyticEventMeta(name=$eventName, payload=$payload)"
    }
}
