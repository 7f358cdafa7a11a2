package net.sf.aldeza.simulator.events;

/**
 * This event is created *after* whole simulator initialization (including
 * observers) *but before* simulation starts
 */
public class EBeforeSimStart extends SimulatorEvent {

	/**
	 * Carries only the source; the event itself marks the moment.
	 */
	public EBeforeSimStart(Object source) {
		super(source);
	}

}
