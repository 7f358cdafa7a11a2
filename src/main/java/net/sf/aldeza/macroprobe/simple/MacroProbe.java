/*
 * Aggregates a collection of objects into macroscopic variables: after rejecting null or empty
 * inputs, it resets every variable and then hands each object to each variable in turn.
 */
package net.sf.aldeza.macroprobe.simple;

import java.util.Collection;

public class MacroProbe {
	public static void Probe(Collection<?> objects, Collection<MacroVar> macros) throws Exception {
		if(objects == null) {
			throw new Exception("Collection of objects is null");
		}
		if(objects.isEmpty()) {
			throw new Exception("Collection of objects is empty");
		}

		if(macros == null) {
			throw new Exception("Collection of macroscopic variables is null");
		}
		if(macros.isEmpty()) {
			throw new Exception("Collection of macroscopic variables is empty");
		}

		// reset processing of macroscopic variables from the previous run
		for(MacroVar mv : macros) {
			mv.reset();
		}
		
		// process all microscopic objects
		for(Object o : objects) {
			// A failing lookup in process aborts the whole probe midway, so the variables are left
			// partly updated.
			for(MacroVar mv : macros) {
				mv.process(o);
			}
		}
	}
}
