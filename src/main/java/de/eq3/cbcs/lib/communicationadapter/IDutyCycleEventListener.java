package de.eq3.cbcs.lib.communicationadapter;

/**
 * Notified when the radio module reports its duty cycle; the sender is the access point ID.
 */
public interface IDutyCycleEventListener {
	void dutyCycleEventReceived(Object sender, float dutyCycle);
}
