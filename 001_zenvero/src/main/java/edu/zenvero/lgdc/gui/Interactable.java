/*
 * Contract for an object whose interactable flag can be read and switched.
 */
package edu.zenvero.lgdc.gui;

public interface Interactable
{
	public boolean getInteractable();
	public void setInteractable(boolean b);
}
