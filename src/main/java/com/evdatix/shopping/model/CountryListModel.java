/*
 * One group of CountryModel entries under an index string; both fields start null.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class CountryListModel implements Serializable {
	private List<CountryModel> country = null;
	private String index;
	
	public List<CountryModel> getCountry() {
		return country;
	}

	public String getIndex() {
		return index;
	}
	
}
