/*
 * Event carrying the number of planned runs, the index of the run starting, and the individual
 * used for that run.
 */
package net.sf.aldeza.simulator.events;

import net.sf.aldeza.Individual;

public class EMonteCarloRunStart extends SimulatorEvent {

	int numOfPlannedRuns;
	int currentRun;

	Individual individual;

	public EMonteCarloRunStart(Object source, int numOfPlannedRuns, int currentRun,
			Individual individual) {
		super(source);
		this.source = source;
		this.numOfPlannedRuns = numOfPlannedRuns;
		this.currentRun = currentRun;
		this.individual = individual;
	}

}
