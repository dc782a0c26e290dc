package de.eq3.cbcs.hmipcommand;

/**
 * Asks the radio module for its duty cycle.
 */
public class AccessPointCoprocessorGetDutyCycleCommand implements ICommand {
}
