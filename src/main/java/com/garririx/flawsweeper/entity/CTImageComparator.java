/*
 * Orders CTImage objects by ascending getType(); equal types compare as zero.
 */
package com.garririx.flawsweeper.entity;

import java.util.Comparator;

public class CTImageComparator implements Comparator<CTImage> {
	@Override
	public int compare(CTImage lhs, CTImage rhs) {
		return lhs.getType() > rhs.getType() ? 1
				: (lhs.getType() < rhs.getType() ? -1 : 0);
	}
}
