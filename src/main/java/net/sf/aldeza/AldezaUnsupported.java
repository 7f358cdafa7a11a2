/*
 * Subtype of AldezaException, so handlers catching AldezaException also catch it; both
 * constructors pass their arguments straight up.
 */
package net.sf.aldeza;

public class AldezaUnsupported extends AldezaException {

	private static final long serialVersionUID = -5740056188114818100L;

	public AldezaUnsupported(String string){
		super(string);
	}

	public AldezaUnsupported(String string, Exception innerException) {
		super(string, innerException);
	}

}
