package com.cy.ishow.oberver.observable;

import com.cy.ishow.IShowApplication;
import com.cy.ishow.oberver.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础被观察者,观察者模式可以让某些事件发生变化时动态的让关注这些事件变化的对象做出相应的动作;
 * <p>
 * T是被观察的数据,数据改变时通过{@link #update(Observer, Object)}通知所有注册的观察者
 * </p>
 */
public abstract class BaseObservable<T> {
	/**
	 * The list holds no duplicates, because registerObserver rejects null and skips an observer
	 * that is already present.
	 */
	protected List<Observer> observers;
	protected T data;

	public BaseObservable() {
		observers = new ArrayList<Observer>();
	}

	/**
	 * 注册观察者
	 * 
	 * @param observer
	 */
	public void registerObserver(Observer observer) {
		if (observer == null) {
			throw new NullPointerException("观察者不能为空");
		}
		synchronized (this) {
			if (!observers.contains(observer))
				observers.add(observer);
		}
	}

	/**
	 * 移除注册的某个观察者
	 * 
	 * @param observer
	 */
	public synchronized void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	/**
	 * 移除所有注册的观察者
	 */
	public synchronized void removeAllObservers() {
		observers.clear();
	}

	/**
	 * 在UI线程中通知所有观察者当前数据
	 */
	public void notifyObservers() {
		IShowApplication.getIShowApplication()
				.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						// Observers are copied to an array first, so an observer may register or
						// unregister during its update without disturbing the loop.
						Observer[] arrays;
						synchronized (BaseObservable.this) {
							arrays = new Observer[observers.size()];
							observers.toArray(arrays);
						}

						if (arrays != null) {
							for (Observer observer : arrays) {
								update(observer, data);
							}
						}
					}
				});
	}

	/**
	 * 获取当前事件中的数据
	 * 
	 * @return 返回当前事件中的数据
	 */
	public synchronized T getData() {
		return data;
	}

	/**
	 * 设置当前事件中的数据,并自动通知所有感兴趣的观察者(当设置的值不等于存在的数据的时候)
	 * 
	 * @param data
	 *            需更新的数据值
	 */
	public synchronized void setData(T data) {
		// A null current value always notifies, even when the new value is also null; otherwise
		// notification happens only when equals reports a change.
		if (this.data == null) {
			this.data = data;
			notifyObservers();
		} else if (!this.data.equals(data)) {
			this.data = data;
			notifyObservers();
		}
	}

	/**
	 * 强制设置当前事件中的数据,并自动通知所有观察者
	 * 
	 * @param data
	 *            需强制更新的数据值
	 */
	public synchronized void setDataAndForceNotify(T data) {
		// This notifies even when the value is unchanged. Callers need it when they mutate the
		// held object in place, because equals cannot see that change.
		this.data = data;
		notifyObservers();
	}

	/**
	 * Subclasses pass the data type they publish as the first argument to Observer.update.
	 */
	protected abstract void update(Observer observer, T data);
}
