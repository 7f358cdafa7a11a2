/*
 * Callback contract through which a list of individuals is handed back.
 */
package net.sf.aldeza.tuner;

import java.util.List;

import net.sf.aldeza.Individual;

public interface TunerAsyncCallback
{
	public void processTunerCallback(List<Individual> individual);
}
