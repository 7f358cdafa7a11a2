/*
 * Base simulator that broadcasts events to a caller-supplied observer list, and a null list simply
 * skips notification.
 */
package net.sf.aldeza.simulator;

import java.util.List;

import net.sf.aldeza.simulator.events.SimulatorEvent;

public abstract class Simulator implements ISimulator {

	List<ISimulatorObserver> observers;

	public void notifyObservers(SimulatorEvent ev) {
		if (observers != null) {
			for (ISimulatorObserver ob : observers) {
				// Observers are called synchronously, in list order.
				ob.update(ev);
			}
		}
	}

	public List<ISimulatorObserver> getObservers() {
		return observers;
	}

	public void setObservers(List<ISimulatorObserver> observers) {
		this.observers = observers;
	}
}
