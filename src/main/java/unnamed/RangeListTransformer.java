/*
 * Moves type 3 segments toward the end of a list of Segment records. processAll keeps swapping the
 * last type 3 segment that has a non-3 segment after it with its successor, and stops when
 * findLastOverlap returns -1. applyAt adjusts the start and count of both segments according to
 * the successor's type, and segments that are split off or emptied are obtained from or recycled
 * to the shared pool.
 */
package unnamed;

import java.util.List;

class RangeListTransformer {
	
	final SegmentPool pool;
	
	public RangeListTransformer(SegmentPool pool) {
		this.pool = pool;
	}
	
	private void applyAt(List<Segment> list, int i, int j) {
		Segment item = list.get(i);
		Segment otherItem = list.get(j);
		
		// The successor at j is never type 3, because findLastOverlap would have returned that
		// index first.
		switch (otherItem.type) {
		
			case 2:
				splitRange(list, i, item, j, otherItem);

				break;
				
			case 0:
				transposeRanges(list, i, item, j, otherItem);
				break;
				
			case 1:
				shiftRanges(list, i, item, j, otherItem);
				
				break;
		}
	}
	
	// Index of the last type 3 segment that has a segment of another type somewhere after it, or -1.
	private int findLastOverlap(List<Segment> list) {
		boolean isParentOverlap = false;
		int lastOverlapIndex = -1;
		
		// Scanning backwards, the flag is set at the first non-3 segment met, and the next type 3
		// segment found is the result. For types [3, 0, 3], the result is 0.
		for (int i = list.size() - 1; i >= 0; i--) {
			Segment item = list.get(i);
			
			if (item.type == 3) {
				if (isParentOverlap) {
					lastOverlapIndex = i;
					break;
				}
			} else {
				isParentOverlap = true;
			}
		}
		
		return lastOverlapIndex;
	}
	
	/**
	 * Example: item start 2, count 5 and other start 1, count 3. The offset stays 0, the item
	 * becomes start 5, count 8, and the two segments swap places.
	 */
	private void transposeRanges(List<Segment> list, int i, Segment item, int j, Segment otherItem) {
		int offset = 0;
		
		if (item.count < otherItem.start) {
			offset = -1;
		}
		
		if (item.start < otherItem.start) {
			offset++;
		}
		
		if (otherItem.start <= item.start) {
			item.start += otherItem.count;
		}
		
		if (otherItem.start <= item.count) {
			item.count += otherItem.count;
		} 
		
		otherItem.start += offset;
				
		list.set(i, otherItem);
		list.set(j, item);
	}
	
	void processAll(List<Segment> list) {
		for (int lastOverlapIndex = findLastOverlap(list); lastOverlapIndex != -1; lastOverlapIndex = findLastOverlap(list)) {
			applyAt(list, lastOverlapIndex, lastOverlapIndex + 1);
		}
	}

	void shiftRanges(List<Segment> list, int i, Segment item, int j, Segment otherItem) {
		boolean isOneElement = false,
			isSwappable = true;
		
		// isOneElement marks the case where the other segment exactly covers the item's span. Item
		// start 2, count 5 and other start 2, count 3 match, and the pair collapses into the other
		// segment alone at i, now with start 3.
		if (item.start < item.count) {
			isSwappable = false;
			
			if (otherItem.start == item.start && otherItem.count == (item.count - item.start)) {
				isOneElement = true;
			}
		} else {
			if (otherItem.start == item.count + 1 && otherItem.count == (item.start - item.count)) {
				isOneElement = true;
			}
		}
		
		if (item.count < otherItem.start) {
			otherItem.start--;
		} else if (item.count < otherItem.start + otherItem.count) {
			otherItem.count--;
			
			item.type = 1;
			item.count = 1;
			
			if (otherItem.count == 0) {
				list.remove(j);
				
				pool.recycle(otherItem);
			}
			return;
		}
		
		Segment right = null;
		
		if (item.start <= otherItem.start) {
			otherItem.start++;
		}
		else if (item.start < otherItem.start + otherItem.count) {
			int difference = otherItem.start + otherItem.count - item.start;
			
			right = pool.obtain(1, item.start + 1, difference);
			otherItem.count = item.start - otherItem.start;
		}
		
		if (isOneElement) {
			list.set(i, otherItem);
			list.remove(j);
			
			pool.recycle(item);
		} else {
			if (isSwappable) {
				if (right != null) {
					if (item.start > right.start) {
						item.start -= right.count;
					}
					
					if (item.count > right.start) {
						item.count -= right.count;
					}
				}
				
				if (item.start > otherItem.start) {
					item.start -= otherItem.count;
				}
				
				if (item.count > otherItem.start) {
					item.count -= otherItem.count;
				}
			} else {
				if (right != null) {
					if (item.start >= right.start) {
						item.start -= right.count;
					}
					
					if (item.count >= right.start) {
						item.count -= right.count;
					}
				}
				
				if (item.start >= otherItem.start) {
					item.start -= otherItem.count;
				}
				
				if (item.count >= otherItem.start) {
					item.count -= otherItem.count;
				}
			}
			
			list.set(i, otherItem);
			
			// An item whose start equals its count after the adjustment is dropped.
			if (item.start != item.count) {
				list.set(j, item);
			} else {
				list.remove(j);
			}
			
			if (right != null) {
				list.add(i, right);
			}			
		}
	}
	
	void splitRange(List<Segment> list, int i, Segment item, int j, Segment otherItem) {
		Segment left = null, 
			right = null;
		
		// Example: item start 3, count 1 and other start 0, count 5. The other count drops to 4
		// with pool.obtain(2, 3, 1) as left, and then a difference of 1 gives pool.obtain(2, 4, 1)
		// as right and leaves other with count 3. From i, the list then reads right, left, other,
		// item.
		if (item.count < otherItem.start) {
			otherItem.start--;
		} else if (item.count < otherItem.start + otherItem.count) {
			otherItem.count--;
			left = pool.obtain(2, item.start, 1);
		}
		
		if (item.start <= otherItem.start) {
			otherItem.start++;
		}
		else if (item.start < otherItem.start + otherItem.count) {
			int difference = otherItem.start + otherItem.count - item.start;
			
			right = pool.obtain(2, item.start + 1, difference);
			otherItem.count -= difference;
		}
				
		list.set(j, item);
		
		if (otherItem.count > 0) {
			list.set(i, otherItem);
		} else {
			list.remove(i);
			pool.recycle(otherItem);
		}
		
		if (left != null) {
			list.add(i, left);
		}
		
		if (right != null) {
			list.add(i, right);	
		}
	}
}
