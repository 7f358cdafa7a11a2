/*
 * Checked exception for this library, carrying a message and optionally an inner exception as its
 * cause.
 */
package net.sf.aldeza;

import java.io.Serializable;

public class AldezaException extends Exception implements Serializable {

	private static final long serialVersionUID = 6364231928603048010L;

	public AldezaException(String string){
		super(string);
	}

	public AldezaException(String string, Exception innerException) {
		super(string, innerException);
	}

}
