// Stand-in for the call kit's default incoming-call handling, which needs no settings here.
package com.netease.yunxin.nertc.ui.service;

public class DefaultIncomingCallEx {
}
