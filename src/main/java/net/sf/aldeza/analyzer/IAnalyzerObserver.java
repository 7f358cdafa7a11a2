package net.sf.aldeza.analyzer;

import net.sf.aldeza.analyzer.events.AnalyzerEvent;

/**
 * Called from Analyzer.notifyObservers while the analyzer's lock is held.
 */
public interface IAnalyzerObserver {
	/**
	 * Function called to update an object's state when some activity
	 * or event in the analyzer has done or has occurred
	 *
	 * @param event --> an event
	 */
	public void update(AnalyzerEvent event);
}
