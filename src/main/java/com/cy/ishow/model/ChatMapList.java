/*
 * Keeps every added LetterItem in an ordered list and also indexes by random number the items
 * whose send state is SEND_START, so that later state changes can find them. changeState copies a
 * new state onto an indexed item and drops the item from the index once it leaves SEND_START.
 */
package com.cy.ishow.model;

import com.cy.ishow.service.message.CoreServiceContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMapList {
	
	private ArrayList<LetterItem> list = new ArrayList<LetterItem>();
	
	private Map<Integer, LetterItem> map = new HashMap<Integer, LetterItem>(); 
	
	public ArrayList<LetterItem> getList() {
		return list;
	}

	public Map<Integer, LetterItem> getMap() {
		return map;
	}

	/**
	 * 将得到的list进行操作
	 * @param tmpList
	 */
	public void add(List<LetterItem> tmpList) {
		list.addAll(tmpList);
		for (LetterItem item : tmpList) {
			if (item.getSendState() == CoreServiceContants.SEND_START) {
				// Items that share a random number overwrite each other in the map, while the list
				// keeps all of them.
				map.put(item.getRandowNum(), item);
			}
		}
	}

	/**
	 * 将单个信件进行操作
	 * @param item
	 */
	public void add(LetterItem item) {
		list.add(item);
		if (item.getSendState() == CoreServiceContants.SEND_START) {
			map.put(item.getRandowNum(), item);
		}
	}

	/**
	 * The held item takes the new send state, and leaves the map once it is no longer SEND_START.
	 */
	public void changeState(LetterItem item) {
		// Items that are not indexed, including ones already finished, are ignored; the state is
		// copied onto the stored object, which may be a different instance from the argument.
		if (map.containsKey(item.getRandowNum())) {
			map.get(item.getRandowNum()).setSendState(item.getSendState());
			if (item.getSendState() != CoreServiceContants.SEND_START) {
				map.remove(item.getRandowNum());
			}
		}
	}

	public void remove(LetterItem item) {
		
	}

	
}
