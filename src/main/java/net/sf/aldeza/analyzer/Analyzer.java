/*
 * Abstract base for analyzers that receive macro values through IMacroVarCallBack, holding the
 * fitness callback that subclasses report results to and a list of observers for analyzer events.
 */
package net.sf.aldeza.analyzer;

import java.util.List;

import net.sf.aldeza.analyzer.events.AnalyzerEvent;
import net.sf.aldeza.fitnessprovider.IFitnessCallback;

public abstract class Analyzer implements IMacroVarCallBack {

	IFitnessCallback fitnessCallback;

	List<IAnalyzerObserver> observers;

	/**
	 * A null list means no observers; each observer is updated in list order on the caller's
	 * thread, under this instance's lock.
	 */
	public synchronized void notifyObservers(AnalyzerEvent ev) {
		if (observers != null)
			for (IAnalyzerObserver ob : observers)
				ob.update(ev);
	}

	public IFitnessCallback getFitnessCallback() {
		return fitnessCallback;
	}

	public void setFitnessCallback(IFitnessCallback fitnessCallback) {
		this.fitnessCallback = fitnessCallback;
	}

	public List<IAnalyzerObserver> getObservers() {
		return observers;
	}

	public void setObservers(List<IAnalyzerObserver> observers) {
		this.observers = observers;
	}

}
