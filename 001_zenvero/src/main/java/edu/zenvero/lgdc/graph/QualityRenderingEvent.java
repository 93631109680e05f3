/*
 * Event that carries a source and one boolean quality-rendering flag, which getState returns
 * unchanged from the constructor.
 */
package edu.zenvero.lgdc.graph;

import java.util.EventObject;

public class QualityRenderingEvent extends EventObject {
	
	private boolean qualityRendering;
	
	public QualityRenderingEvent(Object source, boolean qualityRendering) {
		super(source);
		this.qualityRendering = qualityRendering;
	}
	
	public boolean getState() {
		return qualityRendering;
	}

}
