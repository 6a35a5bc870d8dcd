/*
 * Accepts a no-argument callback and returns a Registration for that subscription.
 */
package app.events;

import app.settings.Registration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ActionRegistry {
    Registration subscribe(Function0<Unit> action);
}
