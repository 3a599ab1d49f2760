package com.lormevio.adapters;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the child views of a row (or any view) by id and remembers them in the root's tag, so a
 * recycled row does not search its tree again. A root whose tag already holds something else is
 * searched every time and its tag is left alone.
 */
public final class ViewFinder {

	private ViewFinder() {
	}

	/**
	 * The view with the given id under root (root itself included), or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public static View find(View root, int id) {
		Object tag = root.getTag();
		if (tag == null) {
			tag = new SparseArray<View>();
			root.setTag(tag);
		} else if (!(tag instanceof SparseArray)) {
			return root.findViewById(id);
		}
		SparseArray<View> views = (SparseArray<View>) tag;
		View view = views.get(id);
		if (view == null) {
			view = root.findViewById(id);
			if (view != null) {
				views.put(id, view);
			}
		}
		return view;
	}
}
