package de.eq3.cbcs.hmipcommand;

/**
 * A task of a transaction: one command the writer hands to the radio module.
 */
public interface ICommand {
}
