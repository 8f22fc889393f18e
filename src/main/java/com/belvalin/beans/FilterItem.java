package com.belvalin.beans;

import android.text.TextUtils;

/**
 * The Class FilterItem.
 */
public class FilterItem implements Comparable {

	/** The name and description. */
	public String name = "", description = "";

	/** The key. */
	public String key = "";

	/** The keywords. */
	public String keywords[];

	/** The priority. */
	public int priority;

	/**
	 * Matches keyword.
	 *
	 * @param word the word
	 * @return true, if successful
	 */
	public boolean matchesKeyword(String word) {
		if (TextUtils.isEmpty(word))
			return false;
		if (keywords == null)
			return false;
		if (keywords.length <= 0)
			return false;

		for (String keyword : keywords) {
			if (TextUtils.isEmpty(keyword))
				continue;

			// Only the keyword is lower-cased, so the match ignores case only when word is already
			// lower case. It is a substring match, so "ball" matches "Football".
			if (keyword.toLowerCase().contains(word))
				return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object another) {
		int ret = 0;

		// A key of "*" sorts after every other key.
		if (this.key.equals("*"))
			return ((FilterItem) another).key.equals("*") ? 0 : 1;

		FilterItem fi = (FilterItem) another;
		if (fi.key.equals("*"))
			return -1;
		ret = this.key.compareTo(fi.key);

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		FilterItem that = (FilterItem) o;

		// equals and hashCode use priority, name and key. description and keywords are ignored.
		if (priority != that.priority)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null)
			return false;
		return key != null ? key.equals(that.key) : that.key == null;

	}

	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (key != null ? key.hashCode() : 0);
		result = 31 * result + priority;
		return result;
	}
}
