/*
 * Adds empty Udesk text-message-click and form-launch callbacks to a UZModule base; UdeskModule
 * extends it, and neither callback does anything.
 */
package com.dorrobex.udesk;

import android.content.Context;

import cn.udesk.callback.ITxtMessageWebonCliclk;
import cn.udesk.callback.IUdeskFormCallBack;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

public class UdeskListener extends UZModule implements ITxtMessageWebonCliclk,IUdeskFormCallBack {

	public UdeskListener(UZWebView webView) {
		super(webView);
	}

	@Override
	public void txtMsgOnclick(String s) {
		
	}

	@Override
	public void toLuachForm(Context context) {
		
	}

}
