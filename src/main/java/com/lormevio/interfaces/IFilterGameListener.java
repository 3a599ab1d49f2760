package com.lormevio.interfaces;

/**
 * A match list that can filter its matches (by league, …) when the host's filter button is
 * tapped.
 */
public interface IFilterGameListener {

	void onFilterClick();
}
