/*
 * Callback interface with one method, stateChanged, that receives a QualityRenderingEvent.
 */
package edu.zenvero.lgdc.graph;

import java.util.EventListener;

public interface QualityRenderingListener extends EventListener {
	
	public void stateChanged(QualityRenderingEvent event);
	

}
