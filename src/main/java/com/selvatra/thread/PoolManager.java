/*
 * Both vectors change only while the lock on usedPool is held. freePool hands back its most
 * recently released object first, and each new object takes the next id.
 */
package com.selvatra.thread;

import java.util.Vector;

/**
 * 타일 다운로드 스레드 풀. getThreadObject 로 꺼낸 스레드는 release 로 돌아올 때까지 usedPool 에 있다.
 * 빈 스레드가 없으면 새로 만들며 기다리지 않는다.
 */
public class PoolManager {
	protected Vector<ThreadObject> usedPool = new Vector<ThreadObject>();
	private Vector<ThreadObject> freePool = new Vector<ThreadObject>();
	private int nextId = 0;

	public ThreadObject getThreadObject() {
		synchronized (usedPool) {
			ThreadObject t = freePool.isEmpty() ? new TileDownThread(nextId++) : freePool.remove(freePool.size() - 1);
			usedPool.add(t);
			return t;
		}
	}

	public void release(ThreadObject t) {
		synchronized (usedPool) {
			// Release each object only once: it is added to freePool even when it was not in
			// usedPool.
			usedPool.remove(t);
			freePool.add(t);
		}
	}
}
