/*
 * Simulator lifecycle: initialise the simulator, set up the model from one individual or a list of
 * them, then run it.
 */
package net.sf.aldeza.simulator;

import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.AldezaException;

public interface ISimulator
{
    void initSimulator() throws AldezaException;

    void initModel(Individual vector) throws AldezaException;

    void initModel(List<Individual> vector) throws AldezaException;

    void run() throws AldezaException;
}
