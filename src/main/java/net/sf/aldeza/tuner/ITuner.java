package net.sf.aldeza.tuner;

import net.sf.aldeza.AldezaException;

/**
 *	General definition of a tuner
 * 
 */
public interface ITuner
{ 
	/**
	 * Entry point of a tuner; any failure is reported as AldezaException.
	 */
	public void run() throws AldezaException;
}
