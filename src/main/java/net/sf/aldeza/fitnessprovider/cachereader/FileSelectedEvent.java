/*
 * ActionEvent that carries the path of a chosen file, both as its action command and as a field.
 */
package net.sf.aldeza.fitnessprovider.cachereader;

import java.awt.event.ActionEvent;

public class FileSelectedEvent extends ActionEvent {
    
    String fileName;
    private static final long serialVersionUID = -8081829440539421689L;

    public FileSelectedEvent(Object source, int id, String fileName) {
	super(source, id, fileName);
	
	this.fileName = fileName;
    }
    
    public FileSelectedEvent(Object source, String fileName) {
	// Uses 0 as the event id.
	super(source, 0, fileName);
	
	this.fileName = fileName;
    }
    
    public String getFileName() {
	return fileName;
    }
    
}
