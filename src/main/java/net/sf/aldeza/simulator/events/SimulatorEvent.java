package net.sf.aldeza.simulator.events;

import java.util.EventObject;

/**
 * An event of the simulator, sent to its observers
 */
public abstract class SimulatorEvent extends EventObject {

	private static final long serialVersionUID = -6190263377712906741L;

	public SimulatorEvent(Object source) {
		super(source);
	}
}
