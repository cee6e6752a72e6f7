/*
 * Builds a filtered, reordered copy of a provider list from a priority string, matching each
 * provider's getName exactly against the trimmed names.
 */
package com.talrira.fsadsdk.advertising.Comparators;

import com.talrira.fsadsdk.advertising.providers.AdProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the ad providers by a comma-separated priority list of provider names; providers the
 * list does not name are left out.
 */
public class AdProviderComparator {

	private List<String> mPriorities = new ArrayList<String>();

	/**
	 * Blank entries are dropped, so " mopub , ,admob," gives [mopub, admob], while an empty string
	 * gives no names, and sort then returns an empty list.
	 */
	public AdProviderComparator(String priorities) {
		for (String name : priorities.split(",")) {
			if (name.trim().length() > 0) {
				mPriorities.add(name.trim());
			}
		}
	}

	public List<AdProvider> sort(List<AdProvider> providers) {
		List<AdProvider> sorted = new ArrayList<AdProvider>();
		for (String name : mPriorities) {
			for (AdProvider provider : providers) {
				// Every provider with a listed name is kept, in input order, and the contains
				// check stops a name listed twice from adding the same provider again.
				if (provider.getName().equals(name) && !sorted.contains(provider)) {
					sorted.add(provider);
				}
			}
		}
		return sorted;
	}
}
