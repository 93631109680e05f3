/*
 * Contract for components that report which characters they accept as input.
 */
package edu.zenvero.lgdc.gui;

public interface InputAware
{
	public String getLegalChars();
}
