package com.braroto.sdk.play.entity;

import java.util.List;

/**
 * The schedule server's answer: {"nodelist":[{"location":"..."}, ...]}, best node first.
 */
public class NodeInfoList {
	private List<Node> nodelist;

	public List<Node> getNodelist() {
		return nodelist;
	}

	@Override
	public String toString() {
		return "NodeInfoList [nodelist=" + nodelist + "]";
	}
}
