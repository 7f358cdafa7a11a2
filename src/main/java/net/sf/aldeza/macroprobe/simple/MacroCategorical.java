package net.sf.aldeza.macroprobe.simple;

/**
 * Empty interface to denote some types as categorical variables.
 */
public interface MacroCategorical { }
