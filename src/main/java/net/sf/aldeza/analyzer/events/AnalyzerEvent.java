package net.sf.aldeza.analyzer.events;

import java.util.EventObject;

/**
 * An event of the analyzer, sent to its observers
 */
public class AnalyzerEvent extends EventObject {

	private static final long serialVersionUID = 2739582204571834151L;

	public AnalyzerEvent(Object source) {
		super(source);
	}
}
