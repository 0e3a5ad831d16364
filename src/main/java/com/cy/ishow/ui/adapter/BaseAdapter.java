/*
 * Gives list-based adapters a shared item list and a "has more" paging flag. The list is created
 * on the first add, addAll or insert, and until then the adapter reports zero items. Each change
 * to the list runs while holding one lock. None of these methods call notifyDataSetChanged, so
 * callers must do so after changing the data.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	/**
	 * Stays null until the first add, addAll or insert; the read and remove paths check for null.
	 */
	protected List<T> data;

	protected Context mContext;

	/**
	 * Only addAll(List, boolean) sets this; subclasses or callers read it to decide whether to
	 * load another page.
	 */
	protected boolean hasMore;

	/**
	 * A private lock that every list change in this class holds, so changes made from different
	 * threads do not interleave.
	 */
	private final Object mLock = new Object();

	public BaseAdapter(Context context) {
		this.mContext = context;
	}

	public void add(T object) {
		synchronized (mLock) {
			if (data == null) {
				data = new ArrayList<T>();
			}
			data.add(object);
		}
	}

	public void addAll(List<T> data) {
		synchronized (mLock) {
			if (this.data == null) {
				this.data = new ArrayList<T>();
			}
			this.data.addAll(data);
		}
	}

	public void addAll(T... items) {
		synchronized (mLock) {
			if (this.data == null) {
				this.data = new ArrayList<T>();
			}
			Collections.addAll(this.data, items);
		}
	}

	public void insert(T object, int index) {
		synchronized (mLock) {
			if (data == null) {
				data = new ArrayList<T>();
			}
			data.add(index, object);
		}
	}

	public void remove(T object) {
		synchronized (mLock) {
			if (data != null) {
				data.remove(object);
			}
		}
	}

	public List<T> getData() {
		return this.data;
	}

	public void clear() {
		synchronized (mLock) {
			if (data != null) {
				data.clear();
			}
		}
	}

	public void sort(Comparator<? super T> comparator) {
		synchronized (mLock) {
			if (data != null) {
				Collections.sort(data, comparator);
			}
		}
	}

	/**
	 * The flag is stored before the items are appended.
	 */
	public void addAll(List<T> data, boolean hasMore) {
		this.hasMore = hasMore;
		addAll(data);
	}

	@Override
    public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
    public T getItem(int position) {
		// With no list yet this returns null; with a list, a position outside its range throws.
		return data == null ? null : data.get(position);
	}

	@Override
    public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
