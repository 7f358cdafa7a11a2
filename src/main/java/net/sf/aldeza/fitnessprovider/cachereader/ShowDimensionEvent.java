package net.sf.aldeza.fitnessprovider.cachereader;

import java.awt.event.ActionEvent;

/**
 * Event asking to show a dimension; the dimension is carried as the event id.
 */
public class ShowDimensionEvent extends ActionEvent {
    
    int dimension;
    private static final long serialVersionUID = -1207237810030988463L;

    /**
     * Any int is accepted as the dimension, and the command passes through unchanged.
     */
    public ShowDimensionEvent(Object source, int id, String command) {
	super(source, id, command);
	
	this.dimension = id;
    }
    
    public int getDimension() {
	return dimension;
    }
    
}
