/*
 * Event reporting a finished simulation with the number of runs done, the number planned, and the
 * individual simulated, and these values are set once in the constructor and read through getters.
 */
package net.sf.aldeza.simulator.events;

import net.sf.aldeza.Individual;

public class ESimulationDone extends SimulatorEvent {

	int numOfRuns;
	int numOfPlannedRuns;

	Individual individual;

	public ESimulationDone(Object source, int numOfRuns, int numOfPlannedRuns, Individual individual) {
		super(source);
		this.numOfRuns = numOfRuns;
		this.numOfPlannedRuns = numOfPlannedRuns;
		this.individual = individual;
	}

	public int getNumOfRuns() {
		return numOfRuns;
	}

	public int getNumOfPlannedRuns() {
		return numOfPlannedRuns;
	}

	public Individual getIndividual() {
		return individual;
	}

}
