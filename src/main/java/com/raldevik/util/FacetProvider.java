package com.raldevik.util;

import java.util.List;

/**
 * Something that reports monitoring facets: two parallel lists of names and their values.
 */
public interface FacetProvider
{
	/**
	 * @return the facet names
	 */
	List getFacetNames();

	/**
	 * @return the facet values, in the order of getFacetNames
	 */
	List getFacetValues();
}
