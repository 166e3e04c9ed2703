/*
 * Top-level container of grouped country lists; getCountries returns null until filled.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class CountriesModel implements Serializable {
	private List<CountryListModel> countries = null;
	
	public List<CountryListModel> getCountries() {
		return countries;
	}	
}
