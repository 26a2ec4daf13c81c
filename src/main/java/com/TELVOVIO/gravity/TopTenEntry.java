/*
 * Holds one parsed top-ten row. g_acc and ms_acc are stored independently, never derived from each
 * other; how and name start empty but take whatever the setters pass, null included.
 */
package com.TELVOVIO.gravity;

public class TopTenEntry {

	public void setG_acc(float newValue){
		g_acc = newValue;		
	}

	public float getG_acc(){    	
		return g_acc;    	 
	}

	public void setMs_acc(float newValue){
		ms_acc = newValue;		
	}

	public float getMs_acc(){    	
		return ms_acc;    	 
	}

	public void setHow (String value){
		how = value;
	}

	public String getHow(){
		return how;
	}

	public void setName (String value){
		name = value;
	}

	public String getName(){
		return name;
	}

	private float g_acc;
	private float ms_acc;
	private String how = "";
	private String name = "";
}
