package de.eq3.cbcs.hmipcommand;

/**
 * Asks the radio module for its default address.
 */
public class AccessPointCoprocessorGetDefaultIpCommand implements ICommand {
}
