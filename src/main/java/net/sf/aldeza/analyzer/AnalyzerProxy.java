/*
 * Fans each incoming macro value or list out to every registered IMacroVarCallBack in list order,
 * so one simulation feed can drive several analyzers or graphs at once.
 */
package net.sf.aldeza.analyzer;

import java.util.List;

import net.sf.aldeza.Individual;
import net.sf.aldeza.macroprobe.MacroValue;

public class AnalyzerProxy extends Analyzer {

	protected List<IMacroVarCallBack> analyzers = null;

	@Override
	public void putMacroInstance(MacroValue mv, Individual individual) {
	    // With no list set, values are silently dropped; the inherited fitnessCallback is not used
	    // here.
	    if( analyzers != null ){
			for (IMacroVarCallBack analyzer : analyzers) {
				analyzer.putMacroInstance(mv, individual);
			}
	    }
	}

	@Override
	public void putMacroInstance(List<MacroValue> mvs, Individual individual) {
	    if( analyzers != null ){
			for (IMacroVarCallBack analyzer : analyzers) {
				analyzer.putMacroInstance(mvs, individual);
			}
	    }
	}

	public List<IMacroVarCallBack> getAnalyzers() {
		return analyzers;
	}

	public void setAnalyzers(List<IMacroVarCallBack> analyzers) {
		this.analyzers = analyzers;
	}
}
