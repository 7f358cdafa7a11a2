/*
 * Callback through which a simulator hands each event to its listeners.
 */
package net.sf.aldeza.simulator;

import net.sf.aldeza.simulator.events.SimulatorEvent;

public interface ISimulatorObserver {
	void update(SimulatorEvent e);
}
