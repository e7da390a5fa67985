/*
 * Handles the schedule server's reply to CdeManager.requestLinkshell. The first node's location
 * goes to every listener as the play URL. A null response, null data, empty node list or network
 * error instead ends in notifyUrlFailed, which reports 542.
 */
package com.braroto.sdk.play.cde;

import com.android.volley.VolleyError;
import com.braroto.sdk.base.request.ResponseListener;
import com.braroto.sdk.base.request.response.HttpResponse2;
import com.braroto.sdk.play.entity.Node;
import com.braroto.sdk.play.entity.NodeInfoList;

import java.util.List;

/**
 * 调度地址获取回调函数
 */
class NodeCallback implements ResponseListener<NodeInfoList> {

	final CdeManager manager;

	NodeCallback(CdeManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResponse(HttpResponse2<NodeInfoList> response) {
		if (null == response) {
			manager.notifyUrlFailed(-1);
			return;
		}
		NodeInfoList nodeInfoList = response.getData();
		manager.log("nodeList:" + nodeInfoList);
		if (nodeInfoList == null) { // 获取调度地址错误
			manager.notifyUrlFailed(-1);
			return;
		}
		List<Node> nodelist = nodeInfoList.getNodelist();
		if (nodelist == null || nodelist.size() < 1) {
			manager.notifyUrlFailed(-1);
			return;
		}
		// Only the first node is used; later nodes are not tried if it fails.
		String url = nodelist.get(0).getLocation();
		manager.log("url:" + url);
		for (CDECallback callback : manager.listeners) {
			callback.getUrlSuceeful(url);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// 请求加密方式的调度地址失败之后不再重新发起请求
		manager.notifyUrlFailed(-1);
	}

}
