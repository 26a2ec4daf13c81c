/*
 * Holds one network's request settings: the network id, apikey, keywords, demographic strings,
 * location and screen dimension. All fields are final and set once in the constructor.
 */
package com.belsanor;

import android.location.Location;

public final class SmartContext {
	private final int networkId;
	private final String apikey;
	private final String[] keywords;
	private final String age, gen, zip, edu, eth, inc, mar, sex, pol;
	private final Location location;
	private final String screenDimension;

	/**
	 * Keeps only the network id and apikey; every targeting value is left null.
	 */
	public SmartContext(int networkId, String apikey) {
		this(networkId, apikey, null, null, null, null, null, null, null, null, null, null, null,
				null);
	}

	public SmartContext(int networkId, String apikey, String[] keywords, String age, String gen,
			String zip, String edu, String eth, String inc, String mar, String sex, String pol,
			Location location, String screenDimension) {
		this.networkId = networkId;
		this.apikey = apikey;
		this.keywords = keywords;
		this.age = age;
		this.gen = gen;
		this.zip = zip;
		this.edu = edu;
		this.eth = eth;
		this.inc = inc;
		this.mar = mar;
		this.sex = sex;
		this.pol = pol;
		this.location = location;
		this.screenDimension = screenDimension;
	}

	public final int getNetworkId() {
		return networkId;
	}

	/** The query part that names the network of an uploaded event. */
	public final String toUrlParameter() {
		// Only the network id goes into the parameter, so id 100 gives nid=100.
		return "nid=" + networkId;
	}
}
