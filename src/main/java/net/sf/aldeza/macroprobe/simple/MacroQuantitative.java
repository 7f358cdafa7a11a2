package net.sf.aldeza.macroprobe.simple;

/**
 * Empty interface to denote some types as quantitative variables.
 */
public interface MacroQuantitative { }
